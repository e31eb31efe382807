/*
 * Connects an EpAppealDialog to its inflated layout. bind looks up the title text view and the OK
 * button in source. It stores the text view in the dialog's field and sends button clicks to
 * okBtnOnClick through a debouncing listener.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class EpAppealDialog$$ViewBinder<T extends EpAppealDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails at bind time, with the quoted description in
    // the message.
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.okBtn, "method 'okBtnOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.okBtnOnClick();
        }
      });
  }

  /**
   * Only the field is cleared; the click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
