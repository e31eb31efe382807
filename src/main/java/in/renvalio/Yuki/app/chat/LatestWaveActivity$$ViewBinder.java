/*
 * Wires a LatestWaveActivity's views into its three fields; each id must exist in the source for
 * findRequiredView to succeed, and each view is cast to its field's type. The list view also gets
 * an item-click listener that passes all four arguments on to the target's onItemClick. unbind
 * nulls the same three fields so the activity stops holding the views.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class LatestWaveActivity$$ViewBinder<T extends LatestWaveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'naviBar'");
    // The description string names both the field and the listener method, since this one view
    // serves both.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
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
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
    target.pullToRefreshLayout = null;
  }
}
