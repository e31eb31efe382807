/*
 * Copies the three views TimelineLoginPromptFragment needs out of an inflated layout into its
 * fields, and clears them again on unbind. Each lookup fails with the field's name in the message
 * if the id is missing or the view has the wrong type.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TimelineLoginPromptFragment$$ViewBinder<T extends TimelineLoginPromptFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
  }

  /**
   * Drops all three view references, so any later use of them from the fragment would meet null.
   */
  @Override public void unbind(T target) {
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.naviBar = null;
  }
}
