/*
 * Binds a UserChatGroupListAdapter ViewHolder to a row view: the group chat item is cast to
 * GroupChatItemView, and the two separators are kept as plain views. All three lookups are
 * required, so a row layout missing any of these ids makes binding fail. unbind clears all three
 * fields.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.GroupChatItemView;

public class UserChatGroupListAdapter$ViewHolder$$ViewBinder<T extends in.renvalio.Yuki.app.chat.UserChatGroupListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groupChatItem, "field 'groupChatItemView'");
    target.groupChatItemView = finder.castView(view, R.id.groupChatItem, "field 'groupChatItemView'");
    view = finder.findRequiredView(source, R.id.seperate, "field 'seperate'");
    target.seperate = view;
    view = finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
    target.seperateBottom = view;
  }

  @Override
  public void unbind(T target) {
    target.groupChatItemView = null;
    target.seperate = null;
    target.seperateBottom = null;
  }
}
