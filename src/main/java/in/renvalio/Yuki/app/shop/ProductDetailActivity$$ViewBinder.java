/*
 * Binds the product detail screen's views and click handlers onto an activity instance. bind looks
 * up each view in the source by resource id and assigns it to the matching activity field. Where a
 * field is narrower than View, it casts first. Three views get debouncing click listeners that
 * forward to the activity's handler methods. unbind sets each view field back to null. The
 * description string passed with each lookup names the field or method it serves, so a missing
 * view can be reported against it.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes the
   * whole bind throw instead of leaving a null field. Fields declared as plain View, such as the
   * dialog container and the two property containers, are assigned directly without castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.naviBar, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.product_dialog_flowlayout_category, "field 'categoryFlowLayout'");
    target.categoryFlowLayout = finder.castView(view, R.id.product_dialog_flowlayout_category, "field 'categoryFlowLayout'");
    view = finder.findRequiredView(source, R.id.product_dialog_flowlayout_size, "field 'sizeFlowLayout'");
    target.sizeFlowLayout = finder.castView(view, R.id.product_dialog_flowlayout_size, "field 'sizeFlowLayout'");
    view = finder.findRequiredView(source, R.id.dialog_container, "field 'dialogContainer'");
    target.dialogContainer = view;
    view = finder.findRequiredView(source, R.id.dialog_top, "field 'dialogArea'");
    target.dialogArea = view;
    view = finder.findRequiredView(source, R.id.product_dialog_info, "field 'info'");
    target.info = finder.castView(view, R.id.product_dialog_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.product_dialog_price, "field 'price'");
    target.price = finder.castView(view, R.id.product_dialog_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.product_small_cover, "field 'smallCover'");
    target.smallCover = finder.castView(view, R.id.product_small_cover, "field 'smallCover'");
    view = finder.findRequiredView(source, R.id.first_property_container, "field 'firstPropertyContainer'");
    target.firstPropertyContainer = view;
    view = finder.findRequiredView(source, R.id.second_property_container, "field 'secondPropertyContainer'");
    target.secondPropertyContainer = view;
    view = finder.findRequiredView(source, R.id.first_property, "field 'firstProperty'");
    target.firstProperty = finder.castView(view, R.id.first_property, "field 'firstProperty'");
    view = finder.findRequiredView(source, R.id.second_property, "field 'secondProperty'");
    target.secondProperty = finder.castView(view, R.id.second_property, "field 'secondProperty'");
    view = finder.findRequiredView(source, R.id.out_of_stock, "field 'outOfStock'");
    target.outOfStock = finder.castView(view, R.id.out_of_stock, "field 'outOfStock'");
    view = finder.findRequiredView(source, R.id.dialog_close_area, "method 'onCloseClicked'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap does not call onCloseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onCloseClicked(p0);
      }
    });
    // The whole buy button bar is the click target. onBuyClicked then decides between ordering
    // directly and opening the selection dialog.
    view = finder.findRequiredView(source, R.id.product_detail_button_bar, "method 'onBuyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onBuyClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_close_button, "method 'onDialogCloseButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onDialogCloseButtonClicked(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared. The click listeners set in bind stay attached to the views,
   * and the handler methods have no field to reset.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listview = null;
    target.categoryFlowLayout = null;
    target.sizeFlowLayout = null;
    target.dialogContainer = null;
    target.dialogArea = null;
    target.info = null;
    target.price = null;
    target.smallCover = null;
    target.firstPropertyContainer = null;
    target.secondPropertyContainer = null;
    target.firstProperty = null;
    target.secondProperty = null;
    target.outOfStock = null;
  }
}
