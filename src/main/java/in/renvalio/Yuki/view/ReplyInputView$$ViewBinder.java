/*
 * Binds the avatar, send button, edit text, emoji button, sync container and sync checkbox of
 * ReplyInputView from its inflated layout, and nulls them all on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ReplyInputView$$ViewBinder<T extends ReplyInputView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup is followed by castView for fields with a specific widget type.
    // emotionButton and replySyncContainer are plain View fields and are assigned directly.
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton'");
    target.sendButton = finder.castView(view, R.id.sendButton, "field 'sendButton'");
    view = finder.findRequiredView(source, R.id.editTextView, "field 'editTextView'");
    target.editTextView = finder.castView(view, R.id.editTextView, "field 'editTextView'");
    view = finder.findRequiredView(source, R.id.emotionButton, "field 'emotionButton'");
    target.emotionButton = view;
    view = finder.findRequiredView(source, R.id.replySyncContainer, "field 'replySyncContainer'");
    target.replySyncContainer = view;
    // The layout id isSyncToOrigin fills the field isSyncToOriginCheckbox, which is cast to
    // CheckBox.
    view = finder.findRequiredView(source, R.id.isSyncToOrigin, "field 'isSyncToOriginCheckbox'");
    target.isSyncToOriginCheckbox = finder.castView(view, R.id.isSyncToOrigin, "field 'isSyncToOriginCheckbox'");
  }

  /**
   * All six bound fields are set to null, so the view's methods cannot be used after unbinding.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.sendButton = null;
    target.editTextView = null;
    target.emotionButton = null;
    target.replySyncContainer = null;
    target.isSyncToOriginCheckbox = null;
  }
}
