/*
 * Butter Knife binder for AlbumActivity: bind looks up the navigation bar and the list view by id
 * in the source, casts them and assigns them to the activity's fields, failing if either view is
 * missing; unbind clears both references.
 */
package in.renvalio.Yuki.app.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'naviBar'");
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
  }
}
