/*
 * Binds ProductAlbumHeader's cover image and info text to views in its inflated layout by id, and
 * sets both references back to null on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductAlbumHeader$$ViewBinder<T extends ProductAlbumHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id or a view of another type fails binding with the
    // quoted field name in the message.
    view = finder.findRequiredView(source, R.id.product_album_header_cover, "field 'cover'");
    target.cover = finder.<ImageView>castView(view, R.id.product_album_header_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.product_album_header_info, "field 'info'");
    target.info = finder.<TextView>castView(view, R.id.product_album_header_info, "field 'info'");
  }

  @Override
  public void unbind(T target) {
    target.cover = null;
    target.info = null;
  }
}
