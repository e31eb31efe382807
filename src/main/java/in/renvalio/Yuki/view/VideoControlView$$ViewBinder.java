/*
 * Wires the views inside VideoControlView's inflated layout to its fields. bind looks up each id
 * in the source with findRequiredView, which throws if an id is absent, and stores the result on
 * the target; castView is used where the field is typed TextView or SeekBar. unbind nulls the same
 * ten fields so the target no longer holds view references. ButterKnife.bind in
 * VideoControlView.init reaches this class, with the view as both target and source.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class VideoControlView$$ViewBinder<T extends in.renvalio.Yuki.view.VideoControlView> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the third argument is the description shown in the
    // error when a lookup fails.
    View view;
    view = finder.findRequiredView(source, R.id.bottomToolBar, "field 'bottomToolBar'");
    target.bottomToolBar = view;
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = view;
    view = finder.findRequiredView(source, R.id.playNext, "field 'playNext'");
    target.playNext = view;
    view = finder.findRequiredView(source, R.id.playedTime, "field 'playedTime'");
    // castView checks the found view against the field's TextView type, while plain View fields
    // are assigned directly.
    target.playedTime = finder.castView(view, R.id.playedTime, "field 'playedTime'");
    view = finder.findRequiredView(source, R.id.timeLength, "field 'timeLength'");
    target.timeLength = finder.castView(view, R.id.timeLength, "field 'timeLength'");
    view = finder.findRequiredView(source, R.id.screenShotBtn, "field 'screenShotBtn'");
    target.screenShotBtn = view;
    view = finder.findRequiredView(source, R.id.toggleDanmakuBtn, "field 'toggleDanmakuBtn'");
    target.toggleDanmakuBtn = view;
    view = finder.findRequiredView(source, R.id.writeDanmakuBtn, "field 'writeDanmakuBtn'");
    target.writeDanmakuBtn = view;
    view = finder.findRequiredView(source, R.id.lockBtn, "field 'lockBtn'");
    target.lockBtn = view;
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
  }

  /**
   * Mirrors bind field for field; a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.bottomToolBar = null;
    target.play = null;
    target.playNext = null;
    target.playedTime = null;
    target.timeLength = null;
    target.screenShotBtn = null;
    target.toggleDanmakuBtn = null;
    target.writeDanmakuBtn = null;
    target.lockBtn = null;
    target.seekBar = null;
  }
}
