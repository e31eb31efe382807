/*
 * Connects an AudioFragment to the views of its inflated layout. bind looks up each view the
 * fragment needs by resource id inside the given source, stores it in the matching field, and
 * attaches click handlers that call back into the fragment. unbind clears those fields again. The
 * Finder decides where views are searched, so the same code works for whatever root the fragment
 * passes in. bind must run before the fragment touches any of these fields, and after unbind they
 * read as null until the next bind.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class AudioFragment$$ViewBinder<T extends in.renvalio.Yuki.app.audio.AudioFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks one of these ids makes bind fail at that
   * lookup, with the quoted description naming the field, instead of leaving a null field to crash
   * later. One local view variable is reused for every lookup, and each listener is attached to
   * whichever view was found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audioView, "field 'audioView'");
    target.audioView = view;
    view = finder.findRequiredView(source, R.id.replyEditText, "field 'replyInput'");
    // castView narrows the found View to the field's declared type, here EditText. Fields declared
    // as plain View, such as audioView above, are assigned directly without a cast. This field's
    // name differs from its id, so the description string uses the field name to keep error
    // messages matching the fragment's code.
    target.replyInput = finder.castView(view, R.id.replyEditText, "field 'replyInput'");
    view = finder.findRequiredView(source, R.id.replyBox, "field 'replyBox'");
    target.replyBox = view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.coverWrapper, "field 'coverWrapper'");
    target.coverWrapper = view;
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    view = finder.findRequiredView(source, R.id.postTimeView, "field 'postTimeView'");
    target.postTimeView = finder.castView(view, R.id.postTimeView, "field 'postTimeView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.voteCountView, "field 'voteCountView'");
    target.voteCountView = finder.castView(view, R.id.voteCountView, "field 'voteCountView'");
    view = finder.findRequiredView(source, R.id.voteIcon, "field 'voteIcon'");
    target.voteIcon = view;
    view = finder.findRequiredView(source, R.id.voteAvatarList, "field 'voteContainer'");
    target.voteContainer = finder.castView(view, R.id.voteAvatarList, "field 'voteContainer'");
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.durationView, "field 'durationView'");
    view = finder.findRequiredView(source, R.id.dankamuCountView, "field 'dankamuCountView'");
    target.dankamuCountView = finder.castView(view, R.id.dankamuCountView, "field 'dankamuCountView'");
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'playPauseAudio'");
    target.playBtn = finder.castView(view, R.id.playBtn, "field 'playBtn'");
    // Click handlers use Butter Knife's debouncing listener, so rapid repeated taps are not each
    // delivered as separate play or stop toggles. Each doClick only forwards to the fragment
    // method.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.playPauseAudio();
        }
      });
    view = finder.findRequiredView(source, R.id.danmakuView, "field 'danmukuView'");
    target.danmukuView = finder.castView(view, R.id.danmakuView, "field 'danmukuView'");
    view = finder.findRequiredView(source, R.id.bufferingView, "field 'bufferingView'");
    target.bufferingView = view;
    view = finder.findRequiredView(source, R.id.emotionButton, "field 'emotionButton' and method 'showEmotionInput'");
    target.emotionButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.showEmotionInput();
        }
      });
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.editBtn, "field 'editButton' and method 'edit'");
    target.editButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.edit();
        }
      });
    view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareButton' and method 'share'");
    target.shareButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.share();
        }
      });
    view = finder.findRequiredView(source, R.id.followBtn, "field 'followBtn' and method 'followUser'");
    target.followBtn = finder.castView(view, R.id.followBtn, "field 'followBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          // followUser and sendDanmaku receive the clicked view because their handlers read or
          // change that button's own state: its selected flag in one, its enabled flag in the
          // other. The other handlers take no arguments.
          target.followUser(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.forbiddenImage, "field 'forbiddenButton' and method 'forbiddenImage'");
    target.forbiddenButton = finder.castView(view, R.id.forbiddenImage, "field 'forbiddenButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.forbiddenImage();
        }
      });
    // The send and vote buttons are looked up only to attach listeners. The fragment keeps no
    // field for them, which is why unbind never touches them.
    view = finder.findRequiredView(source, R.id.replySendBtn, "method 'sendDanmaku'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.sendDanmaku(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.voteButton, "method 'voteUnvote'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.voteUnvote();
        }
      });
  }

  /**
   * Sets every field that bind assigned back to null, so the fragment no longer refers to these
   * views once unbound. The listeners attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.audioView = null;
    target.replyInput = null;
    target.replyBox = null;
    target.coverView = null;
    target.coverWrapper = null;
    target.seekBar = null;
    target.avatarView = null;
    target.nicknameView = null;
    target.postTimeView = null;
    target.contentView = null;
    target.titleView = null;
    target.voteCountView = null;
    target.voteIcon = null;
    target.voteContainer = null;
    target.durationView = null;
    target.dankamuCountView = null;
    target.playCountView = null;
    target.playBtn = null;
    target.danmukuView = null;
    target.bufferingView = null;
    target.emotionButton = null;
    target.emotionFragment = null;
    target.editButton = null;
    target.shareButton = null;
    target.followBtn = null;
    target.forbiddenButton = null;
  }
}
