/*
 * Binds the five views of ProductAlbunItem (title, info, price, cover and position text) by id
 * from a source view, and clears all five references on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductAlbunItem$$ViewBinder<T extends ProductAlbunItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field uses findRequiredView, so the layout must contain all five ids. A missing or
    // wrongly typed view fails binding with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.album_item_title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.album_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.album_item_info, "field 'info'");
    target.info = finder.<TextView>castView(view, R.id.album_item_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.album_item_price, "field 'price'");
    target.price = finder.<TextView>castView(view, R.id.album_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.album_item_cover, "field 'cover'");
    target.cover = finder.<ImageView>castView(view, R.id.album_item_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.album_item_position_text, "field 'positionText'");
    target.positionText = finder.<TextView>castView(view, R.id.album_item_position_text, "field 'positionText'");
  }

  @Override
  public void unbind(T target) {
    // Setting the fields to null drops the item's references to its views after unbinding.
    target.title = null;
    target.info = null;
    target.price = null;
    target.cover = null;
    target.positionText = null;
  }
}
