/*
 * Binds an ActivityReplyInput: it looks up the send button, text field, emotion button and sync
 * checkbox by id, stores them in the target's fields, and clears them in unbind.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.HyperlinkEditText;

public class ActivityReplyInput$$ViewBinder<T extends ActivityReplyInput> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type stops binding with an error naming the quoted field.
   * The checkbox id is isSyncToOrigin, while the field is isSyncToOriginCheckbox.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton'");
    target.sendButton = (Button) finder.castView(view, R.id.sendButton, "field 'sendButton'");
    view = finder.findRequiredView(source, R.id.editTextView, "field 'editTextView'");
    target.editTextView = (HyperlinkEditText) finder.castView(view, R.id.editTextView, "field 'editTextView'");
    view = finder.findRequiredView(source, R.id.emotionButton, "field 'emotionButton'");
    target.emotionButton = view;
    view = finder.findRequiredView(source, R.id.isSyncToOrigin, "field 'isSyncToOriginCheckbox'");
    target.isSyncToOriginCheckbox = (CheckBox) finder.castView(view, R.id.isSyncToOrigin, "field 'isSyncToOriginCheckbox'");
  }

  @Override public void unbind(T target) {
    target.sendButton = null;
    target.editTextView = null;
    target.emotionButton = null;
    target.isSyncToOriginCheckbox = null;
  }
}
