/*
 * Connects an AnimeUploadEntranceView to the views in its inflated layout. bind looks up each
 * required view by id, stores it in the target's field and routes title clicks to the target, and
 * unbind clears those fields.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class AnimeUploadEntranceView$$ViewBinder<T extends AnimeUploadEntranceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView' and method 'titleTextViewOnClick'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    // The DebouncingOnClickListener filters rapid repeat taps before doClick hands the click to
    // titleTextViewOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.titleTextViewOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.titleTextView = null;
  }
}
