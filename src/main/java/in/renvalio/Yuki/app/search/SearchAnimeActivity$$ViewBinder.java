/*
 * Binds SearchAnimeActivity's navigation bar: bind looks up the required navi view in the source
 * and casts it into naviBar, and unbind clears that field again.
 */
package in.renvalio.Yuki.app.search;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class SearchAnimeActivity$$ViewBinder<T extends SearchAnimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
  }
}
