/*
 * ButterKnife view binder for GameGiftView. bind stores the title, intro and download button from
 * the inflated layout and routes download-button clicks to the target's download method; unbind
 * only clears the fields.
 */
package in.renvalio.Yuki.view.game;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ProgressButton;

public class GameGiftView$$ViewBinder<T extends GameGiftView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    // The intro field is bound to the infoTextView id, so the layout id and the field name differ.
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'introTextView'");
    target.introTextView = finder.castView(view, R.id.infoTextView, "field 'introTextView'");
    view = finder.findRequiredView(source, R.id.downloadButton, "field 'downloadButton' and method 'download'");
    target.downloadButton = finder.castView(view, R.id.downloadButton, "field 'downloadButton'");
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on a
    // posted frame, so a quick double tap calls download once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.download();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.introTextView = null;
    target.downloadButton = null;
  }
}
