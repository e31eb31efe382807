/*
 * Connects StrangerWaveActivity's fields to its layout: the navigation bar, the list and the
 * pull-to-refresh layout are each looked up as required views and cast to their field types. The
 * list also gets an item click listener that passes all four arguments on to the activity's
 * onItemClick. unbind clears the three fields but does not remove the listener from the list.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class StrangerWaveActivity$$ViewBinder<T extends in.renvalio.Yuki.app.chat.StrangerWaveActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    // The list view is looked up once and used both for the field and for the click listener.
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
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
    target.pullToRefreshLayout = null;
  }
}
