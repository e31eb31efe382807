/*
 * Connects the invite screen to its layout. bind finds the navigation bar, the search box and the
 * list by id and stores each in the activity's fields, failing if any id is missing. unbind sets
 * the three fields back to null. No handlers are attached here; the activity wires them itself.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class InviteActivity$$ViewBinder<T extends InviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.searchInputView, "field 'searchInputView'");
    target.searchInputView = finder.castView(view, R.id.searchInputView, "field 'searchInputView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.searchInputView = null;
    target.listView = null;
  }
}
