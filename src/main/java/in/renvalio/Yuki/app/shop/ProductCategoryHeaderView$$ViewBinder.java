/*
 * Binds ProductCategoryHeaderView's flow layout field by id, fails if the view is missing or is
 * not a FlowLayout, and sets the field to null on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

import org.apmem.tools.layouts.FlowLayout;

public class ProductCategoryHeaderView$$ViewBinder<T extends ProductCategoryHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flowLayout, "field 'flowLayout'");
    target.flowLayout = finder.<FlowLayout>castView(view, R.id.flowLayout, "field 'flowLayout'");
  }

  @Override
  public void unbind(T target) {
    target.flowLayout = null;
  }
}
