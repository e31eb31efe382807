/*
 * Binds ProductAlbumActivity's list and navigation bar fields to views found by id in a source
 * view, and sets both fields back to null on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ProductAlbumActivity$$ViewBinder<T extends ProductAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent, and
    // castView then checks that the view has the expected type.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.<PageListView>castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = finder.<ShareNaviBar>castView(view, R.id.naviBar, "field 'naviBar'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.naviBar = null;
  }
}
