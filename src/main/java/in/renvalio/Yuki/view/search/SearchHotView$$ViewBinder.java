/*
 * Binds SearchHotView's section title view and grid to their ids in view_search_hot, casting each
 * found view to its field type, and nulls both on unbind. Lookups search inside the given source
 * only.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchHotView$$ViewBinder<T extends in.renvalio.Yuki.view.search.SearchHotView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchHotTitleView, "field 'searchHotTitleView'");
    target.searchHotTitleView = finder.castView(view, R.id.searchHotTitleView, "field 'searchHotTitleView'");
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'ptrWaterfall'");
    target.ptrWaterfall = finder.castView(view, R.id.ptrWaterfall, "field 'ptrWaterfall'");
  }

  /**
   * Nulls the two fields bind assigned, no others.
   */
  @Override public void unbind(T target) {
    target.searchHotTitleView = null;
    target.ptrWaterfall = null;
  }
}
