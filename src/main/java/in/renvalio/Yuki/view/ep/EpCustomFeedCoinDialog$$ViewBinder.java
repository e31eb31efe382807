/*
 * Attaches EpCustomFeedCoinDialog's confirm button and coin input fields to their views, and
 * routes clicks on the confirm and cancel buttons, through debounced listeners, to
 * onConfirmBtnClick and onCancelBtnClick with the clicked view. unbind clears only the two fields.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class EpCustomFeedCoinDialog$$ViewBinder<T extends in.renvalio.Yuki.view.ep.EpCustomFeedCoinDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmBtnClick'");
    target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onConfirmBtnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coinCountInputView, "field 'coinCountInputView'");
    target.coinCountInputView = finder.castView(view, R.id.coinCountInputView, "field 'coinCountInputView'");
    // The cancel button is looked up only to attach its listener; no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onCancelBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mConfirmButton = null;
    target.coinCountInputView = null;
  }
}
