/*
 * Generated ButterKnife binder that finds the navi bar and list view in the activity's layout,
 * casts them to ShareNaviBar and PageListView, and stores them in the activity's fields. unbind
 * sets both fields back to null.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class VoteListActivity$$ViewBinder<T extends VoteListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the field if the id is missing from the
    // layout.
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
