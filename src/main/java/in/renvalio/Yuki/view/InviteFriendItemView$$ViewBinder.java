/*
 * ButterKnife binder for InviteFriendItemView. bind looks up the check box, the user view and both
 * separators by id and stores them in the target's fields, and unbind sets them back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class InviteFriendItemView$$ViewBinder<T extends InviteFriendItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    // The separators are plain Views, so no cast is needed.
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
    target.seperateBottom = view;
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.userView = null;
    target.seperateLine = null;
    target.seperateBottom = null;
  }
}
