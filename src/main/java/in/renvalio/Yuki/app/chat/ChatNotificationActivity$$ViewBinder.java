/*
 * Connects the chat notification screen to its layout. bind looks up the navigation bar, the
 * pull-to-refresh layout and the list by id, stores each one in the activity's field, and forwards
 * list item taps to the activity's onItemClick. unbind clears the same three fields.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ChatNotificationActivity$$ViewBinder<T extends ChatNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so each of these
    // views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.pullToRefreshLayout = null;
    target.listView = null;
  }
}
