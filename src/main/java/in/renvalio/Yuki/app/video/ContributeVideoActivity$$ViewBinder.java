/*
 * Wires ContributeVideoActivity without storing any view. bind only attaches a debouncing click
 * listener that calls copyText to one required view, so unbind has no field to clear.
 */
package in.renvalio.Yuki.app.video;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ContributeVideoActivity$$ViewBinder<T extends in.renvalio.Yuki.app.video.ContributeVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131492994, "method 'copyText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.copyText();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
