/*
 * Fills the three view fields of UserListAdapter.ViewHolder by id from the bound view. It casts
 * the user view to its field type, and findRequiredView stops binding if any id is missing. unbind
 * clears all three fields so the holder no longer holds the views.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.UserView;

// Generated code from Butter Knife. Do not modify!
public class UserListAdapter$ViewHolder$$ViewBinder<T extends UserListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.seperate, "field 'seperate'");
    target.seperate = view;
    view = finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
    target.seperateBottom = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.seperate = null;
    target.seperateBottom = null;
  }
}
