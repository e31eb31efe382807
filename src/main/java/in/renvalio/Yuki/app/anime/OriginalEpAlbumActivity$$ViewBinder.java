/*
 * Binds the album screen's two views: bind finds R.id.navi and R.id.listView in the source, fails
 * if either is missing, casts each to its type and stores it in the target's field, and unbind
 * sets both fields back to null.
 */
package in.renvalio.Yuki.app.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class OriginalEpAlbumActivity$$ViewBinder<T extends in.renvalio.Yuki.app.anime.OriginalEpAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
  }
}
