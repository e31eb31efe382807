/*
 * ButterKnife view binder for GameGiftsView. bind stores the footer text and the container layout
 * and routes footer clicks to onFooterTextViewClick through a debouncing listener; unbind clears
 * both fields.
 */
package in.renvalio.Yuki.view.game;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class GameGiftsView$$ViewBinder<T extends GameGiftsView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The footer is looked up before the container, and both are required, so a layout missing
    // either one fails in bind.
    view = finder.findRequiredView(source, R.id.footerTextView, "field 'footerTextView' and method 'onFooterTextViewClick'");
    target.footerTextView = finder.castView(view, R.id.footerTextView, "field 'footerTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onFooterTextViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.containerLayout, "field 'containerLayout'");
    target.containerLayout = finder.castView(view, R.id.containerLayout, "field 'containerLayout'");
  }

  @Override public void unbind(T target) {
    target.footerTextView = null;
    target.containerLayout = null;
  }
}
