/*
 * Binds the four views of UGCActivity's layout into its annotated fields and clears them again.
 * bind looks up each id in the source and casts it to the field's type; a missing view fails with
 * the quoted field description. unbind nulls the same four fields, so the views are no longer held
 * once the activity is unbound.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UGCActivity$$ViewBinder<T extends in.renvalio.Yuki.app.timeline.UGCActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.activityActionBar, "field 'activityActionBar'");
    target.activityActionBar = finder.castView(view, R.id.activityActionBar, "field 'activityActionBar'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.activityActionBar = null;
  }
}
