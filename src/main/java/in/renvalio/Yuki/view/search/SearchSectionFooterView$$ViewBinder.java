/*
 * Binds SearchSectionFooterView's single title field to titleView inside
 * view_search_section_footer, and nulls it again on unbind.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchSectionFooterView$$ViewBinder<T extends in.renvalio.Yuki.view.search.SearchSectionFooterView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
