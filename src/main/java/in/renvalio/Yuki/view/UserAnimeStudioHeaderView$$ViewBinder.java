/*
 * Wires UserAnimeStudioHeaderView's eleven view fields and its follow-button click to the inflated
 * header layout. bind walks the ids in order, requiring each view and casting it to its field's
 * type. shadowView and infoView are the exceptions: they are plain View fields stored without a
 * cast. unbind nulls all eleven fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class UserAnimeStudioHeaderView$$ViewBinder<T extends in.renvalio.Yuki.view.UserAnimeStudioHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here, with the description string naming the field, before any later
    // field is set.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.bgImageView, "field 'bgImageView'");
    target.bgImageView = finder.castView(view, R.id.bgImageView, "field 'bgImageView'");
    view = finder.findRequiredView(source, R.id.shadowView, "field 'shadowView'");
    // setUp only resizes shadowView and pads infoView, so a plain View reference is enough for
    // both.
    target.shadowView = view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.roleIntroTextView, "field 'roleIntroTextView'");
    target.roleIntroTextView = finder.castView(view, R.id.roleIntroTextView, "field 'roleIntroTextView'");
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.infoView = view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.followerCountView, "field 'followerCountView'");
    target.followerCountView = finder.castView(view, R.id.followerCountView, "field 'followerCountView'");
    view = finder.findRequiredView(source, R.id.playCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.playCountView, "field 'playCountView'");
    // followBtn is both stored and given a listener. The DebouncingOnClickListener forwards each
    // accepted tap to followBtnOnClick.
    view = finder.findRequiredView(source, R.id.followBtn, "field 'followBtn' and method 'followBtnOnClick'");
    target.followBtn = finder.castView(view, R.id.followBtn, "field 'followBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.followBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.introTextView, "field 'introTextView'");
    target.introTextView = finder.castView(view, R.id.introTextView, "field 'introTextView'");
  }

  /**
   * After this the header's fields are null, so setUp or a follow tap must wait for the next bind.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.bgImageView = null;
    target.shadowView = null;
    target.nameTextView = null;
    target.roleIntroTextView = null;
    target.infoView = null;
    target.avatarView = null;
    target.followerCountView = null;
    target.playCountView = null;
    target.followBtn = null;
    target.introTextView = null;
  }
}
