/*
 * Connects the view fields and click handlers of ReplyActivityActivity to its inflated layout.
 * bind looks up each view by id, casts it to the field's type where needed, stores it on the
 * target, and attaches debounced click listeners to the emoji and @ buttons. unbind later clears
 * the stored fields. The layout must already be set when bind runs, because every lookup is
 * required and fails when its id is absent.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReplyActivityActivity$$ViewBinder<T extends ReplyActivityActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The emojiBtn view serves as both a field and a click source, so it is looked up once. The
    // description names both uses for the error raised when the id is missing.
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.emojiBtn, "field 'emojiBtn' and method 'showEmotionView'");
    target.emojiBtn = finder.castView(view, in.renvalio.Yuki.R.id.emojiBtn, "field 'emojiBtn'");
    // The debouncing listener drops taps that arrive while an earlier tap is still pending, so a
    // quick double tap calls showEmotionView only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.showEmotionView();
        }
      });
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.replyUserName, "field 'replyUserNameView'");
    target.replyUserNameView = finder.castView(view, in.renvalio.Yuki.R.id.replyUserName, "field 'replyUserNameView'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.relatedReplyContent, "field 'relatedReplyContentView'");
    target.relatedReplyContentView = finder.castView(view, in.renvalio.Yuki.R.id.relatedReplyContent, "field 'relatedReplyContentView'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, in.renvalio.Yuki.R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.emotionFragment, "field 'emotionFragment'");
    // emotionFragment and replySyncContainer are declared as plain View, so they are stored
    // without a cast.
    target.emotionFragment = view;
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.isSyncToOrigin, "field 'syncCheckBox'");
    target.syncCheckBox = finder.castView(view, in.renvalio.Yuki.R.id.isSyncToOrigin, "field 'syncCheckBox'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.replySyncContainer, "field 'replySyncContainer'");
    target.replySyncContainer = view;
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.multiImagePicker, "field 'multiImagePicker'");
    target.multiImagePicker = finder.castView(view, in.renvalio.Yuki.R.id.multiImagePicker, "field 'multiImagePicker'");
    // atBtn has a click method but no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.atBtn, "method 'atSomeBody'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.atSomeBody();
        }
      });
  }

  /**
   * Each bound field is set to null. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.emojiBtn = null;
    target.replyUserNameView = null;
    target.relatedReplyContentView = null;
    target.contentView = null;
    target.emotionFragment = null;
    target.syncCheckBox = null;
    target.replySyncContainer = null;
    target.multiImagePicker = null;
  }
}
