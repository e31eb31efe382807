/*
 * Wires a ProductDetailHeader to its inflated layout for ButterKnife. bind finds each view by id,
 * casts it into the matching package-visible field and hooks the share button to onShareClicked.
 * unbind drops the three field references.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ProductDetailHeader$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ProductDetailHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so the layout
    // must contain every id bound here.
    view = finder.findRequiredView(source, R.id.product_cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.product_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.product_title, "field 'title'");
    target.title = finder.castView(view, R.id.product_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'price'");
    target.price = finder.castView(view, R.id.product_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.product_share, "method 'onShareClicked'");
    // The debouncing listener ignores clicks that come in quick succession, then forwards to the
    // header's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShareClicked(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.cover = null;
    target.title = null;
    target.price = null;
  }
}
