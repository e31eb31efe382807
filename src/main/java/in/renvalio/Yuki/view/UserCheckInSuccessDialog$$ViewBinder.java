/*
 * Binds the check-in success dialog's confirm button and message text view to its fields by
 * resource id, and sends confirm clicks through a debounced listener to onConfirmBtnClick. unbind
 * clears both references.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class UserCheckInSuccessDialog$$ViewBinder<T extends UserCheckInSuccessDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, and is used in the error raised when
    // the id is absent from the bound layout.
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmBtnClick'");
    target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmBtnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.mConfirmButton = null;
    target.textView = null;
  }
}
