/*
 * Binds ProductCategoryItem's title, price, purchase count and rounded cover by id, and sets those
 * four fields to null on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class ProductCategoryItem$$ViewBinder<T extends ProductCategoryItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title and price ids share names with the album item layout, but each lookup is limited
    // to this item's own source view.
    view = finder.findRequiredView(source, R.id.album_item_title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.album_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.album_item_price, "field 'price'");
    target.price = finder.<TextView>castView(view, R.id.album_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.purchase_count, "field 'purchaseCount'");
    target.purchaseCount = finder.<TextView>castView(view, R.id.purchase_count, "field 'purchaseCount'");
    // The cover must be a RoundImageView, or castView fails binding.
    view = finder.findRequiredView(source, R.id.album_item_cover, "field 'cover'");
    target.cover = finder.<RoundImageView>castView(view, R.id.album_item_cover, "field 'cover'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.price = null;
    target.purchaseCount = null;
    target.cover = null;
  }
}
