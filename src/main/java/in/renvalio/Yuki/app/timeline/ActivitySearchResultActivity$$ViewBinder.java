/*
 * Binds the navigation bar found under the id navi into the activity's naviBar field and clears
 * that field on unbind. A layout without that id fails to bind.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ActivitySearchResultActivity$$ViewBinder<T extends ActivitySearchResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'naviBar'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
  }
}
