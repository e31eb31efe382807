/*
 * Wires the two child views of a SearchUserView into its fields. bind looks up each id in the
 * given source, requires it to exist and casts it to the field's type. unbind clears the same two
 * fields so the target no longer holds its views.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.CircleImageView;

public class SearchUserView$$ViewBinder<T extends in.renvalio.Yuki.view.search.SearchUserView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
  }

  @Override public void unbind(T target) {
    target.avatarView = null;
    target.nicknameView = null;
  }
}
