/*
 * Wires the three views of a SearchChatGroupByNumberAdapter.ViewHolder to their ids in the row
 * layout and clears them on unbind; findRequiredView fails the bind if any id is absent from the
 * source.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchChatGroupByNumberAdapter$ViewHolder$$ViewBinder<T extends SearchChatGroupByNumberAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groupChatItem, "field 'groupChatItemView'");
    // Only the item view is cast to its field type; both separators stay plain views.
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
