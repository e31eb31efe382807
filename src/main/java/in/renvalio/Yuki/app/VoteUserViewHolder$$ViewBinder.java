/*
 * Generated ButterKnife binder for VoteUserViewHolder that finds six views in the inflated row
 * layout. It keeps the separators and margins as plain View references, casts the user view to
 * UserPlainView, and sets all six fields to null on unbind.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.UserPlainView;

public class VoteUserViewHolder$$ViewBinder<T extends VoteUserViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the layout must contain all six ids or binding fails with a
    // message naming the missing field.
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.seperateLineTop, "field 'seperateLineTop'");
    target.seperateLineTop = view;
    view = finder.findRequiredView(source, R.id.seperateLineBottom, "field 'seperateLineBottom'");
    target.seperateLineBottom = view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = (UserPlainView) finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.topMargin, "field 'topMargin'");
    target.topMargin = view;
    view = finder.findRequiredView(source, R.id.bottomMargin, "field 'bottomMargin'");
    target.bottomMargin = view;
  }

  /**
   * Clearing the fields drops the references to the row's child views once binding ends.
   */
  @Override public void unbind(T target) {
    target.seperateLine = null;
    target.seperateLineTop = null;
    target.seperateLineBottom = null;
    target.userView = null;
    target.topMargin = null;
    target.bottomMargin = null;
  }
}
