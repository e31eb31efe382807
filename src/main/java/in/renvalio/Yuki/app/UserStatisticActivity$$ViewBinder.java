/*
 * Copies the twelve views UserStatisticActivity needs from its layout into its fields, and nulls
 * every one of them on unbind. A missing id fails at bind time.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserStatisticActivity$$ViewBinder<T extends in.renvalio.Yuki.app.UserStatisticActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with id navi is stored in the field naviBar; the id and the field name differ here.
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    view = finder.findRequiredView(source, R.id.hexagonView, "field 'hexagonView'");
    target.hexagonView = finder.castView(view, R.id.hexagonView, "field 'hexagonView'");
    view = finder.findRequiredView(source, R.id.labelView, "field 'labelView'");
    target.labelView = finder.castView(view, R.id.labelView, "field 'labelView'");
    view = finder.findRequiredView(source, R.id.dayCountView, "field 'dayCountView'");
    target.dayCountView = finder.castView(view, R.id.dayCountView, "field 'dayCountView'");
    view = finder.findRequiredView(source, R.id.animeCountView, "field 'animeCountView'");
    target.animeCountView = finder.castView(view, R.id.animeCountView, "field 'animeCountView'");
    view = finder.findRequiredView(source, R.id.pictureCountView, "field 'pictureCountView'");
    target.pictureCountView = finder.castView(view, R.id.pictureCountView, "field 'pictureCountView'");
    view = finder.findRequiredView(source, R.id.commentCountView, "field 'commentCountView'");
    target.commentCountView = finder.castView(view, R.id.commentCountView, "field 'commentCountView'");
    view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    // shareBtn is declared as a plain View, so the found view is assigned directly without a cast.
    target.shareBtn = view;
    view = finder.findRequiredView(source, R.id.timeView, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.timeView, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    // rootView is also a plain View and needs no cast. It is the view later captured as the share
    // image.
    target.rootView = view;
  }
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.avatarView = null;
    target.nicknameView = null;
    target.hexagonView = null;
    target.labelView = null;
    target.dayCountView = null;
    target.animeCountView = null;
    target.pictureCountView = null;
    target.commentCountView = null;
    target.shareBtn = null;
    target.timeView = null;
    target.rootView = null;
  }
}
