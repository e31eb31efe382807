/*
 * Generated Butter Knife binder that looks up the category_image view in the source, casts it into
 * the target's roundImageView field, and nulls that field again on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class ProductCategoryView$$ViewBinder<T extends ProductCategoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_image, "field 'roundImageView'");
    target.roundImageView = finder.castView(view, R.id.category_image, "field 'roundImageView'");
  }

  @Override public void unbind(T target) {
    target.roundImageView = null;
  }
}
