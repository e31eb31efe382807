/*
 * Binds SearchHistoryView's section title view and grid to their ids in view_search_history using
 * findRequiredView followed by castView, and nulls both on unbind. SearchHistoryView.init triggers
 * bind with the view itself as target and source.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchHistoryView$$ViewBinder<T extends in.renvalio.Yuki.view.search.SearchHistoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchHistoryTitleView, "field 'searchHistoryTitleView'");
    target.searchHistoryTitleView = finder.castView(view, R.id.searchHistoryTitleView, "field 'searchHistoryTitleView'");
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'ptrWaterfall'");
    target.ptrWaterfall = finder.castView(view, R.id.ptrWaterfall, "field 'ptrWaterfall'");
  }

  /**
   * Clears exactly the two fields bind assigned.
   */
  @Override public void unbind(T target) {
    target.searchHistoryTitleView = null;
    target.ptrWaterfall = null;
  }
}
