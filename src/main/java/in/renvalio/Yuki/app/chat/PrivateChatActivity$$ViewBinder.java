/*
 * Looks up each view of the private chat layout by its resource id, stores it in the matching
 * field of the activity, and attaches click handlers that forward to the activity's methods. bind
 * needs the activity's content view to be set already, since every lookup reads the view tree from
 * source, and unbind later clears the same fields. One local variable is reused for every lookup,
 * so each field is assigned right after its own lookup.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

/**
 * T is bounded to PrivateChatActivity, so the binder can write its package-private fields and call
 * its handler methods directly.
 */
public class PrivateChatActivity$$ViewBinder<T extends in.renvalio.Yuki.app.chat.PrivateChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Holds only the raw view from the latest lookup until it is cast or stored.
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // without any of these ids breaks binding instead of leaving a null field. castView then
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.bgImageView, "field 'bgImageView'");
    target.bgImageView = finder.castView(view, R.id.bgImageView, "field 'bgImageView'");
    view = finder.findRequiredView(source, R.id.inputTextView, "field 'inputTextView'");
    target.inputTextView = finder.castView(view, R.id.inputTextView, "field 'inputTextView'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.unreadMessageIndicator, "field 'unreadMessageIndicator' and method 'newMessageClick'");
    // Fields declared as plain View are stored without a cast.
    target.unreadMessageIndicator = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // delivered, so a double tap reaches newMessageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newMessageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.unreadHistoryCountView, "field 'unreadHistoryCountView'");
    target.unreadHistoryCountView = finder.castView(view, R.id.unreadHistoryCountView, "field 'unreadHistoryCountView'");
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.emotionButton, "field 'emotionButton' and method 'emotion'");
    target.emotionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only emotion receives the clicked view, which it uses to read and flip the selected
        // state.
        target.emotion(p0 );
      }
    });
    view = finder.findRequiredView(source, R.id.tipActionView, "field 'followGuideView'");
    target.followGuideView = finder.castView(view, R.id.tipActionView, "field 'followGuideView'");
    view = finder.findRequiredView(source, R.id.keyboardButton, "field 'keyboardButton' and method 'showKeyboard'");
    target.keyboardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showKeyboard();
      }
    });
    view = finder.findRequiredView(source, R.id.voiceButton, "field 'voiceButton' and method 'showRecordVoice'");
    target.voiceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRecordVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'send'");
    target.sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // The pick image button has no field and is looked up only to attach its listener.
    view = finder.findRequiredView(source, R.id.pickImageButton, "method 'pickImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickImage();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.bgImageView = null;
    target.inputTextView = null;
    target.naviBar = null;
    target.unreadMessageIndicator = null;
    target.unreadHistoryCountView = null;
    target.emotionFragment = null;
    target.emotionButton = null;
    target.followGuideView = null;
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
