/*
 * Wires an AnimeHomeFragment's fields to its layout: bind finds the pull-to-refresh layout and the
 * list view by id, casts each to the field's type and assigns it, failing with the quoted field
 * name if a view is missing.
 */
package in.renvalio.Yuki.app.anime.home;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AnimeHomeFragment$$ViewBinder<T extends AnimeHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
  }

  /**
   * Clearing both fields drops the fragment's references to the views, so any later use sees null.
   */
  @Override public void unbind(T target) {
    target.ptrLayout = null;
    target.listview = null;
  }
}
