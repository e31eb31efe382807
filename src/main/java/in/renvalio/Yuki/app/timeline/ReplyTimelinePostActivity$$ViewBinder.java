/*
 * Wires the reply screen's views into a ReplyTimelinePostActivity. bind finds each required view
 * by resource id in the source, casts it to its field's type and stores it on the target. It also
 * attaches debounced click listeners that forward emoji-button and at-button taps to
 * showEmotionView and atSomeBody. bind must run before the activity touches any of these fields.
 * unbind only nulls the stored fields and leaves the listeners on the views.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.MultiImagePicker;

public class ReplyTimelinePostActivity$$ViewBinder<T extends in.renvalio.Yuki.app.timeline.ReplyTimelinePostActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The emoji button is both stored and clicked, so one lookup serves the field and the
    // listener; the description string names both for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.emojiBtn, "field 'emojiBtn' and method 'showEmotionView'");
    target.emojiBtn = finder.castView(view, R.id.emojiBtn, "field 'emojiBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showEmotionView();
        }
      });
    view = finder.findRequiredView(source, R.id.replyUserName, "field 'replyUserNameView'");
    target.replyUserNameView = finder.castView(view, R.id.replyUserName, "field 'replyUserNameView'");
    view = finder.findRequiredView(source, R.id.relatedReplyContent, "field 'relatedReplyContentView'");
    target.relatedReplyContentView = finder.castView(view, R.id.relatedReplyContent, "field 'relatedReplyContentView'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    // The emotion container is kept as a plain View, so it is stored without a cast.
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.multiImagePicker, "field 'multiImagePicker'");
    target.multiImagePicker = finder.castView(view, R.id.multiImagePicker, "field 'multiImagePicker'");
    // The at button has no field, only a click handler, so nothing is stored for it and unbind has
    // nothing to clear.
    view = finder.findRequiredView(source, R.id.atBtn, "method 'atSomeBody'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.atSomeBody();
        }
      });
  }

  @Override public void unbind(T target) {
    target.emojiBtn = null;
    target.replyUserNameView = null;
    target.relatedReplyContentView = null;
    target.contentView = null;
    target.emotionFragment = null;
    target.multiImagePicker = null;
  }
}
