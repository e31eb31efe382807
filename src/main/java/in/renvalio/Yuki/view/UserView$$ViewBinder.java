/*
 * Copies the five child views of a UserView's layout into its fields, casting each to its declared
 * view type. unbind nulls the same five fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserView$$ViewBinder<T extends in.renvalio.Yuki.view.UserView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.jobView, "field 'jobView'");
    target.jobView = (TextView) finder.castView(view, R.id.jobView, "field 'jobView'");

    view = (View) finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    // The cast fails, naming the field, unless the view under avatarView is a CircleImageView. The
    // same holds for the UserFollowButton under followBtn.
    target.avatarView = (CircleImageView) finder.castView(view, R.id.avatarView, "field 'avatarView'");

    view = (View) finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = (TextView) finder.castView(view, R.id.nicknameView, "field 'nicknameView'");

    view = (View) finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = (TextView) finder.castView(view, R.id.subtitleView, "field 'subtitleView'");

    view = (View) finder.findRequiredView(source, R.id.followBtn, "field 'followBtn'");
    target.followBtn = (UserFollowButton) finder.castView(view, R.id.followBtn, "field 'followBtn'");

  }
  /**
   * Nulls every field that bind set, in the same order. A later setUp or onClick on the target
   * would then hit null fields.
   */
  @Override
  public void unbind(T target) {
    target.jobView = null;

    target.avatarView = null;

    target.nicknameView = null;

    target.subtitleView = null;

    target.followBtn = null;

  }
}
