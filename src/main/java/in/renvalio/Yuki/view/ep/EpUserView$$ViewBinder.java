/*
 * Fills the six view fields of an EpUserView from a view tree and clears them again. bind looks up
 * each id in source through the finder and casts it to the field's type. unbind sets every field
 * back to null, so it must come after bind, and the target must not touch those views afterwards.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.UserFollowButton;

public class EpUserView$$ViewBinder<T extends EpUserView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    View view2;
    View view3;
    View view4;
    View view5;
    View view6;

    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view2 = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = (ImageView) finder.castView(view2, R.id.avatarView, "field 'avatarView'");
    view3 = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = (TextView) finder.castView(view3, R.id.nicknameView, "field 'nicknameView'");
    view4 = finder.findRequiredView(source, R.id.followBtn, "field 'followBtn'");
    target.followBtn = (UserFollowButton) finder.castView(view4, R.id.followBtn, "field 'followBtn'");
    // The id here is infoTextView while the field is introTextView. The quoted text names the
    // field, and it is what the finder reports if the view is missing or has the wrong type.
    view5 = finder.findRequiredView(source, R.id.infoTextView, "field 'introTextView'");
    target.introTextView = (TextView) finder.castView(view5, R.id.infoTextView, "field 'introTextView'");
    view6 = finder.findRequiredView(source, R.id.publisherBadge, "field 'publisherBadge'");
    target.publisherBadge = (TextView) finder.castView(view6, R.id.publisherBadge, "field 'publisherBadge'");
  }

  @Override
  public void unbind(T target) {
    target.innerView = null;
    target.avatarView = null;
    target.nicknameView = null;
    target.followBtn = null;
    target.introTextView = null;
    target.publisherBadge = null;
  }
}
