/*
 * Connects an EpActionView to its layout. bind looks up nine required views by id, casts the
 * buttons and count labels to their declared types, and stores them in the target's fields. Each
 * of the four buttons gets a debounced click listener that calls the matching handler on the
 * target, and unbind sets all nine fields back to null.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.TextButtonView;

public class EpActionView$$ViewBinder<T extends EpActionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent from the layout instead of leaving the field
    // null, so every id looked up here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.downloadBtn, "field 'downloadBtn' and method 'downloadBtnOnClick'");
    target.downloadBtn = (TextButtonView) finder.castView(view, R.id.downloadBtn, "field 'downloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.downloadBtnOnClick();
      }
    });
    // The share button calls showShareWindow rather than a handler named after the button, so
    // renaming that method means changing this call too.
    view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareBtn' and method 'showShareWindow'");
    target.shareBtn = (TextButtonView) finder.castView(view, R.id.shareBtn, "field 'shareBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showShareWindow();
      }
    });
    view = finder.findRequiredView(source, R.id.commentBtn, "field 'commentBtn' and method 'commentBtnOnClick'");
    target.commentBtn = (TextButtonView) finder.castView(view, R.id.commentBtn, "field 'commentBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commentBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.throwCoinBtn, "field 'throwCoinBtn' and method 'throwCoinBtnOnClick'");
    target.throwCoinBtn = (TextButtonView) finder.castView(view, R.id.throwCoinBtn, "field 'throwCoinBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.throwCoinBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.commentCountTextView, "field 'commentCountTextView'");
    target.commentCountTextView = (TextView) finder.castView(view, R.id.commentCountTextView, "field 'commentCountTextView'");
    view = finder.findRequiredView(source, R.id.coinCountTextView, "field 'coinCountTextView'");
    target.coinCountTextView = (TextView) finder.castView(view, R.id.coinCountTextView, "field 'coinCountTextView'");
    // The wrapper and the last separator are kept as plain views because the target only toggles
    // their visibility.
    view = finder.findRequiredView(source, R.id.throwConinWrapper, "field 'throwConinWrapper'");
    target.throwConinWrapper = view;
    view = finder.findRequiredView(source, R.id.lastSeerateline, "field 'lastSeerateline'");
    target.lastSeerateline = view;
  }

  /**
   * Clears the same fields that bind set, so the target holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.downloadBtn = null;
    target.shareBtn = null;
    target.commentBtn = null;
    target.throwCoinBtn = null;
    target.commentCountTextView = null;
    target.coinCountTextView = null;
    target.throwConinWrapper = null;
    target.lastSeerateline = null;
  }
}
