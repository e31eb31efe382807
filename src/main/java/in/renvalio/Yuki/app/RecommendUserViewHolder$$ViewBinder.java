/*
 * Binds six views of the recommended-user row by id: three separator lines, the user view, and top
 * and bottom margin spacers. Only userView is cast, to UserPlainView; the other five stay plain
 * Views. bind requires every id to be present in the row, and unbind sets all six fields to null
 * so the row's views are no longer referenced.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.UserPlainView;

public class RecommendUserViewHolder$$ViewBinder<T extends RecommendUserViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.seperateLineTop, "field 'seperateLineTop'");
    target.seperateLineTop = view;
    view = finder.findRequiredView(source, R.id.seperateLineBottom, "field 'seperateLineBottom'");
    target.seperateLineBottom = view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    // The one cast in this binder; a view with this id that is not a UserPlainView fails here.
    target.userView = (UserPlainView) finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.topMargin, "field 'topMargin'");
    target.topMargin = view;
    view = finder.findRequiredView(source, R.id.bottomMargin, "field 'bottomMargin'");
    target.bottomMargin = view;
  }

  @Override public void unbind(T target) {
    target.seperateLine = null;
    target.seperateLineTop = null;
    target.seperateLineBottom = null;
    target.userView = null;
    target.topMargin = null;
    target.bottomMargin = null;
  }
}
