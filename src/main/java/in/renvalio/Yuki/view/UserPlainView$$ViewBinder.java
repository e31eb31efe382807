/*
 * Binds the user row's avatar, nickname, intro and follow button by resource id to the
 * UserPlainView fields. The follow button is stored as a plain View with no cast, because the
 * field is declared as View. unbind nulls all four references.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserPlainView$$ViewBinder<T extends UserPlainView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    view = finder.findRequiredView(source, R.id.introView, "field 'introView'");
    target.introView = finder.castView(view, R.id.introView, "field 'introView'");
    // No cast is needed here since the target field's type is View.
    view = finder.findRequiredView(source, R.id.followButton, "field 'followButton'");
    target.followButton = view;
  }

  @Override public void unbind(T target) {
    target.avatarView = null;
    target.nicknameView = null;
    target.introView = null;
    target.followButton = null;
  }
}
