/*
 * Connects the reply screen's layout to ReplyTopicActivity: bind looks up each required view by
 * id, casts it into the matching target field and attaches debounced click handlers that call
 * showEmotionView and atSomeBody, while unbind nulls the six view fields again. The activity's
 * fields are usable only after bind has run.
 */
package in.renvalio.Yuki.app.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.MultiImagePicker;

public class ReplyTopicActivity$$ViewBinder<T extends ReplyTopicActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method, so a layout lacking this id fails with a
    // message pointing at both.
    view = finder.findRequiredView(source, R.id.emojiBtn, "field 'emojiBtn' and method 'showEmotionView'");
    target.emojiBtn = (ImageView) finder.castView(view, R.id.emojiBtn, "field 'emojiBtn'");
    // The debouncing listener drops quick repeat taps, so a double tap does not toggle the emoji
    // panel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showEmotionView();
      }
    });
    view = finder.findRequiredView(source, R.id.replyUserName, "field 'replyUserNameView'");
    target.replyUserNameView = (TextView) finder.castView(view, R.id.replyUserName, "field 'replyUserNameView'");
    view = finder.findRequiredView(source, R.id.relatedReplyContent, "field 'relatedReplyContentView'");
    target.relatedReplyContentView = (TextView) finder.castView(view, R.id.relatedReplyContent, "field 'relatedReplyContentView'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = (HyperlinkEditText) finder.castView(view, R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    // Kept as a plain View with no cast; the activity uses it as the container it fills with the
    // emotion fragment.
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.multiImagePicker, "field 'multiImagePicker'");
    target.multiImagePicker = (MultiImagePicker) finder.castView(view, R.id.multiImagePicker, "field 'multiImagePicker'");
    // Only a click handler is bound here and no field holds the button, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.atBtn, "method 'atSomeBody'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.atSomeBody();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the click listeners stay attached to their views.
    target.emojiBtn = null;
    target.replyUserNameView = null;
    target.relatedReplyContentView = null;
    target.contentView = null;
    target.emotionFragment = null;
    target.multiImagePicker = null;
  }
}
