/*
 * Binds AudioActivity's title text view and right-hand navigation button to their layout views and
 * sends back-button clicks to onBackClick. bind must run before either field is read, and unbind
 * clears both fields but leaves the back button's listener in place.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class AudioActivity$$ViewBinder<T extends AudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviTextView, "field 'naviTextView'");
    target.naviTextView = finder.castView(view, R.id.naviTextView, "field 'naviTextView'");
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'rightButton'");
    target.rightButton = view;
    view = finder.findRequiredView(source, R.id.naviBackBtn, "method 'onBackClick'");
    // The debouncing listener ignores further clicks until it re-enables itself, so rapid taps
    // produce fewer onBackClick calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.naviTextView = null;
    target.rightButton = null;
  }
}
