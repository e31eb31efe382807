/*
 * Binds LocalAudioActivity's annotated fields and click handlers to views looked up by id in the
 * inflated layout. bind fills each field, casting where the field type is narrower than View, and
 * attaches debounced listeners for the play, back, upload and edit buttons. unbind clears the
 * fields but leaves the listeners in place.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class LocalAudioActivity$$ViewBinder<T extends LocalAudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so every bound
    // view must be in the layout.
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'naviRightBtn'");
    target.naviRightBtn = view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.durationView, "field 'durationView'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'playPause'");
    // The play button is stored as a field and also wired to playPause, which receives the clicked
    // view.
    target.playBtn = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playPause(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.introView, "field 'introView'");
    target.introView = finder.castView(view, R.id.introView, "field 'introView'");
    // The back, upload and edit buttons are wired only to methods, so they need no field and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.naviBackBtn, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.actionButton, "method 'upload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.upload();
        }
      });
    view = finder.findRequiredView(source, R.id.editButton, "method 'edit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.edit();
        }
      });
  }

  /**
   * Nulls only the view fields; the click listeners set in bind stay attached.
   */
  @Override public void unbind(T target) {
    target.naviRightBtn = null;
    target.coverView = null;
    target.durationView = null;
    target.seekBar = null;
    target.playBtn = null;
    target.titleView = null;
    target.introView = null;
  }
}
