/*
 * Connects ActivityActivity's three view fields to the views with matching ids. bind looks each id
 * up as a required view, casts it to the field's type and stores it. unbind clears the same three
 * fields so the target no longer holds the views.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ActivityActivity$$ViewBinder<T extends ActivityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.activityActionBar, "field 'activityActionBar'");
    target.activityActionBar = finder.castView(view, R.id.activityActionBar, "field 'activityActionBar'");
  }

  /**
   * Must clear every field that bind fills, so a field added to bind needs clearing here too.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
    target.activityActionBar = null;
  }
}
