/*
 * Connects a ShopQueryView to its inflated layout for ButterKnife. bind fills the other-reason
 * checkbox, its text field and the five-element reasons array, and routes submit clicks to
 * onSubmitClick. unbind nulls the three fields.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ShopQueryDialog$ShopQueryView$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ShopQueryDialog.ShopQueryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field if its id is absent from the layout.
    view = finder.findRequiredView(source, R.id.other_reason, "field 'otherReason'");
    target.otherReason = finder.castView(view, R.id.other_reason, "field 'otherReason'");
    view = finder.findRequiredView(source, R.id.other_reason_edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.other_reason_edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.query_submit, "method 'onSubmitClick'");
    // Clicks that arrive in quick succession are dropped before they reach onSubmitClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSubmitClick(p0);
        }
      });
    // Array order follows query_reason1 to query_reason5, which decides which label getContent
    // finds first.
    target.reasons = ButterKnife.Finder.arrayOf(
        (CheckBox) finder.findRequiredView(source, R.id.query_reason1, "field 'reasons'"),
        (CheckBox) finder.findRequiredView(source, R.id.query_reason2, "field 'reasons'"),
        (CheckBox) finder.findRequiredView(source, R.id.query_reason3, "field 'reasons'"),
        (CheckBox) finder.findRequiredView(source, R.id.query_reason4, "field 'reasons'"),
        (CheckBox) finder.findRequiredView(source, R.id.query_reason5, "field 'reasons'")
    );
  }

  @Override public void unbind(T target) {
    target.otherReason = null;
    target.editText = null;
    target.reasons = null;
  }
}
