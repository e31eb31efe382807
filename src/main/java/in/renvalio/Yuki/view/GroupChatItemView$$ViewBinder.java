/*
 * Looks up the avatar, title and owner-flag views of a GroupChatItemView in source and stores them
 * in its fields. Each lookup is required, so a missing id makes bind fail. unbind sets all three
 * fields to null so that the target no longer refers to the views.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GroupChatItemView$$ViewBinder<T extends GroupChatItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.flagView, "field 'flagView'");
    target.flagView = finder.castView(view, R.id.flagView, "field 'flagView'");
  }

  @Override public void unbind(T target) {
    target.avatarView = null;
    target.titleTextView = null;
    target.flagView = null;
  }
}
