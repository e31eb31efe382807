/*
 * Binds the navigation bar, footer bar and join button from the source into a SubjectActivity.
 * Only the navigation bar is cast, to ShareNaviBar, because the other two fields are plain Views.
 * No click handlers are attached here, since SubjectActivity sets its own, and unbind nulls all
 * three fields.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class SubjectActivity$$ViewBinder<T extends in.renvalio.Yuki.app.timeline.SubjectActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.footerBar, "field 'footerBar'");
    target.footerBar = view;
    view = finder.findRequiredView(source, R.id.joinButton, "field 'joinButton'");
    target.joinButton = view;
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.footerBar = null;
    target.joinButton = null;
  }
}
