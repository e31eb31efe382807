/*
 * Binds and releases the four views of a ProductItemView (cover, label, title and view count),
 * each looked up under its product_ id.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductItemView$$ViewBinder<T extends ProductItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field description if its id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.product_cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.product_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.product_label, "field 'label'");
    target.label = finder.castView(view, R.id.product_label, "field 'label'");
    view = finder.findRequiredView(source, R.id.product_title, "field 'title'");
    target.title = finder.castView(view, R.id.product_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.product_view_count, "field 'viewCount'");
    target.viewCount = finder.castView(view, R.id.product_view_count, "field 'viewCount'");
  }

  /**
   * Clears all four references so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.cover = null;
    target.label = null;
    target.title = null;
    target.viewCount = null;
  }
}
