/*
 * ButterKnife binder that looks up the activity's view pager and navigation tabs by id and assigns
 * them to its fields. unbind clears both references.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class AnimeStudioRelatedRankListActivity$$ViewBinder<T extends AnimeStudioRelatedRankListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviTabs'");
    target.naviTabs = finder.castView(view, R.id.navi, "field 'naviTabs'");
  }

  /**
   * Drops the view references so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.naviTabs = null;
  }
}
