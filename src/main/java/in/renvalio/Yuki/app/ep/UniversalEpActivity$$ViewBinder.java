/*
 * Sets the activity's navigation bar and paged list fields from views found by id, failing with a
 * field description when a view is missing, and clears both fields on unbind.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class UniversalEpActivity$$ViewBinder<T extends UniversalEpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'navi'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Nulling both fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.navi = null;
    target.listView = null;
  }
}
