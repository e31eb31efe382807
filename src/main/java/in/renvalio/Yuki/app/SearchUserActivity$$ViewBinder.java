/*
 * Binds four views of SearchUserActivity by id into its fields and clears them again on unbind.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchUserActivity$$ViewBinder<T extends in.renvalio.Yuki.app.SearchUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.searchInputView, "field 'searchBox'");
    target.searchBox = finder.castView(view, R.id.searchInputView, "field 'searchBox'");
    view = finder.findRequiredView(source, R.id.emptyResultTip, "field 'emptyResultTip'");
    // emptyResultTip is a plain View, so it needs no cast.
    target.emptyResultTip = view;
  }

  @Override public void unbind(T target) {
    // Nulls every bound field so the views are not held after unbinding.
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.searchBox = null;
    target.emptyResultTip = null;
  }
}
