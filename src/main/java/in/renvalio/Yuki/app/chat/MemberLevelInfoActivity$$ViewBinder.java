/*
 * Binds MemberLevelInfoActivity's navigation bar and list view by id and casts each to its field
 * type; both views are required. unbind clears the two fields so the activity no longer references
 * the views.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class MemberLevelInfoActivity$$ViewBinder<T extends MemberLevelInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'shareNaviBar'");
    target.shareNaviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'shareNaviBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.shareNaviBar = null;
    target.listView = null;
  }
}
