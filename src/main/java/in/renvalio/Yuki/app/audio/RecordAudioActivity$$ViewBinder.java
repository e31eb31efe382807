/*
 * Connects RecordAudioActivity to its layout. bind looks up six views by id in the source and
 * stores them in the activity's package-private fields. It wires three of them to the activity's
 * back, next and startPauseRecord methods, and unbind clears the same six fields.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RecordAudioActivity$$ViewBinder<T extends in.renvalio.Yuki.app.audio.RecordAudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted text names the
    // field in that error; castView likewise fails when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progressView, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.waveView, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.waveView, "field 'waveView'");
    view = finder.findRequiredView(source, R.id.waveLineView, "field 'waveLineView'");
    target.waveLineView = finder.castView(view, R.id.waveLineView, "field 'waveLineView'");
    view = finder.findRequiredView(source, R.id.naviBackBtn, "field 'naviLeftBtn' and method 'back'");
    target.naviLeftBtn = finder.castView(view, R.id.naviBackBtn, "field 'naviLeftBtn'");
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // previous one, so a quick double tap calls back only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'naviRightBtn' and method 'next'");
    target.naviRightBtn = finder.castView(view, R.id.naviMoreButton, "field 'naviRightBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.recordButton, "field 'recordButton' and method 'startPauseRecord'");
    // No cast is needed because recordButton is declared as a plain View.
    target.recordButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // The clicked view is passed on because startPauseRecord reads and sets that view's
        // selected state.
        target.startPauseRecord(
          p0
        );
      }
    });
  }

  /**
   * Nulls every field that bind assigned.
   */
  @Override public void unbind(T target) {
    target.progressView = null;
    target.waveView = null;
    target.waveLineView = null;
    target.naviLeftBtn = null;
    target.naviRightBtn = null;
    target.recordButton = null;
  }
}
