/*
 * Binds the recommended-user screen's pull-to-refresh layout and paging list view by id, casting
 * each to its declared type. bind requires both views to be present, and unbind sets both fields
 * to null.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class RecommendUserListActivity$$ViewBinder<T extends RecommendUserListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id is ptrLayout while the field is pullToRefreshLayout; the quoted text names the field
    // if lookup fails.
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.pullToRefreshLayout = null;
    target.listView = null;
  }
}
