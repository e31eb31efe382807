/*
 * Connects a ShopCategoryFragmentFragment to its inflated view for ButterKnife. bind looks up the
 * list, the pull-to-refresh layout and the navigation bar by id and casts each into its
 * package-visible field, failing if any id is missing. unbind sets the three fields back to null.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ShopCategoryFragmentFragment$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ShopCategoryFragmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.naviBar, "field 'naviBar'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.ptrLayout = null;
    target.naviBar = null;
  }
}
