/*
 * Binds the three views a ShopRootFragment uses from its inflated layout. bind looks up each id in
 * the source, casts the view to the field's type and stores it. unbind sets those same fields back
 * to null so the fragment stops holding the views.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ShopRootFragment$$ViewBinder<T extends ShopRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field label, when the id is absent, so a layout missing
    // any of these ids cannot bind.
    view = (View) finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = (ShareNaviBar) finder.castView(view, R.id.naviBar, "field 'naviBar'");
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = (PullToRefreshLayout) finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
    target.ptrLayout = null;
  }
}
