/*
 * Binds a BigImageActivity's four view fields to views found in its layout, and attaches tap and
 * long-press handlers to the still image and the GIF view. unbind clears those fields again.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.peterson.view.TouchImageView;

import pl.droidsonroids.gif.GifImageView;

public class BigImageActivity$$ViewBinder<T extends BigImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so a layout
    // without this view stops binding here.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView', method 'exit', and method 'showOption'");
    target.imageView = (TouchImageView) finder.castView(view, R.id.imageView, "field 'imageView'");
    // DebouncingOnClickListener drops further clicks that arrive right after one has been handled,
    // so a quick double tap calls exit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.exit();
      }
    });
    // The boolean from showOption tells Android whether the long press was consumed; true keeps
    // the same touch from also firing the click listener above.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        return target.showOption();
      }
    });
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = (TextView) finder.castView(view, R.id.progressView, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.bigImageView, "field 'bigImageView'");
    target.bigImageView = (LinearLayout) finder.castView(view, R.id.bigImageView, "field 'bigImageView'");
    // Same wiring as the still image, but routed to the GIF variants of the exit and option
    // handlers.
    view = finder.findRequiredView(source, R.id.gifImageView, "field 'gifImageView', method 'exitFromGif', and method 'showOptionFromGif'");
    target.gifImageView = (GifImageView) finder.castView(view, R.id.gifImageView, "field 'gifImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.exitFromGif();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        return target.showOptionFromGif();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.progressView = null;
    target.bigImageView = null;
    target.gifImageView = null;
  }
}
