/*
 * Wires PickUserActivity's seven bound fields to views found by id in source. Each lookup uses
 * findRequiredView, which fails with the quoted field name when an id is missing, and castView
 * converts the view to the field's declared type. emptyResultTip and searchResultView are plain
 * View fields, so they are assigned directly. unbind nulls the same seven fields so the target no
 * longer holds the views.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PickUserActivity$$ViewBinder<T extends PickUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'followedListView'");
    target.followedListView = finder.castView(view, R.id.listView, "field 'followedListView'");
    view = finder.findRequiredView(source, R.id.searchInputView, "field 'searchBox'");
    target.searchBox = finder.castView(view, R.id.searchInputView, "field 'searchBox'");
    view = finder.findRequiredView(source, R.id.emptyResultTip, "field 'emptyResultTip'");
    target.emptyResultTip = view;
    view = finder.findRequiredView(source, R.id.inputUserView, "field 'inputUserView'");
    target.inputUserView = finder.castView(view, R.id.inputUserView, "field 'inputUserView'");
    view = finder.findRequiredView(source, R.id.searchResultView, "field 'searchResultView'");
    target.searchResultView = view;
    view = finder.findRequiredView(source, R.id.searchResultListView, "field 'searchResultListView'");
    target.searchResultListView = finder.castView(view, R.id.searchResultListView, "field 'searchResultListView'");
  }

  @Override public void unbind(T target) {
    target.pullToRefreshLayout = null;
    target.followedListView = null;
    target.searchBox = null;
    target.emptyResultTip = null;
    target.inputUserView = null;
    target.searchResultView = null;
    target.searchResultListView = null;
  }
}
