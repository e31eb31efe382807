/*
 * Looks up the three views that the member list screen needs in the given source and assigns them
 * to the activity's fields. It also routes list item clicks to the activity's onItemClick. unbind
 * clears the same three fields so the activity no longer refers to the views.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ChatGroupMemberListActivity$$ViewBinder<T extends ChatGroupMemberListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the layout has
    // no view with this id.
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
  }

  @Override
  public void unbind(T target) {
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.naviBar = null;
  }
}
