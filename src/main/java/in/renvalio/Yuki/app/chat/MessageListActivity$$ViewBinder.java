/*
 * Connects MessageListActivity to its inflated layout by finding each view by its resource id,
 * storing it in the activity's matching field and wiring click handlers. `bind` runs the lookups
 * in layout order, casting to the field's declared type where the field is narrower than View.
 * Clickable views get a DebouncingOnClickListener that forwards to an activity method. `unbind`
 * reverses the field assignments, so `bind` must run before the activity touches any bound field.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.BannerButton;
import in.renvalio.Yuki.view.ReversePageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.TipActionView;

public class MessageListActivity$$ViewBinder<T extends in.renvalio.Yuki.app.chat.MessageListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so the description string names the field or method that
   * needed the id. If that view is absent from `source`, the string is what identifies the failing
   * binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.bgImageView, "field 'bgImageView'");
    target.bgImageView = finder.castView(view, R.id.bgImageView, "field 'bgImageView'");
    view = finder.findRequiredView(source, R.id.inputTextView, "field 'inputTextView'");
    target.inputTextView = finder.castView(view, R.id.inputTextView, "field 'inputTextView'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    // The unread indicator is both stored and made clickable. Its click scrolls to the newest
    // message through newMessageClick.
    view = finder.findRequiredView(source, R.id.unreadMessageIndicator, "field 'unreadMessageIndicator' and method 'newMessageClick'");
    target.unreadMessageIndicator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.newMessageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.unreadHistoryCountView, "field 'unreadHistoryCountView'");
    target.unreadHistoryCountView = finder.castView(view, R.id.unreadHistoryCountView, "field 'unreadHistoryCountView'");
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    target.emotionFragment = view;
    // The emotion handler receives the clicked view itself, because the activity toggles and reads
    // that view's selected state.
    view = finder.findRequiredView(source, R.id.emotionButton, "field 'emotionButton' and method 'emotion'");
    target.emotionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.emotion(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tipActionView, "field 'tipActionView'");
    target.tipActionView = finder.castView(view, R.id.tipActionView, "field 'tipActionView'");
    view = finder.findRequiredView(source, R.id.keyboardButton, "field 'keyboardButton' and method 'showKeyboard'");
    target.keyboardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.showKeyboard();
      }
    });
    view = finder.findRequiredView(source, R.id.voiceButton, "field 'voiceButton' and method 'showRecordVoice'");
    target.voiceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.showRecordVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'send'");
    target.sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, R.id.replyBox, "field 'replyBox'");
    target.replyBox = view;
    view = finder.findRequiredView(source, R.id.recordVoiceButton, "field 'recordVoiceButton'");
    target.recordVoiceButton = finder.castView(view, R.id.recordVoiceButton, "field 'recordVoiceButton'");
    view = finder.findRequiredView(source, R.id.recordTipView, "field 'recordTipView'");
    target.recordTipView = view;
    view = finder.findRequiredView(source, R.id.cancelRecordTipView, "field 'cancelRecordTipView'");
    target.cancelRecordTipView = view;
    view = finder.findRequiredView(source, R.id.recordDurationTextView, "field 'recordDurationTextView'");
    target.recordDurationTextView = finder.castView(view, R.id.recordDurationTextView, "field 'recordDurationTextView'");
    // The pick-image button is bound only for its click and is never stored in a field, which is
    // why unbind has no matching line for it.
    view = finder.findRequiredView(source, R.id.pickImageButton, "method 'pickImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.pickImage();
      }
    });
  }

  /**
   * Only the stored fields are cleared. The click listeners set in bind stay attached to their
   * views and still hold `target`.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.bgImageView = null;
    target.inputTextView = null;
    target.naviBar = null;
    target.unreadMessageIndicator = null;
    target.unreadHistoryCountView = null;
    target.emotionFragment = null;
    target.emotionButton = null;
    target.tipActionView = null;
    target.keyboardButton = null;
    target.voiceButton = null;
    target.sendButton = null;
    target.replyBox = null;
    target.recordVoiceButton = null;
    target.recordTipView = null;
    target.cancelRecordTipView = null;
    target.recordDurationTextView = null;
  }
}
