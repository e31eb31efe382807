/*
 * Binds the two views of EpRankListActivity. findRequiredView looks each id up in source, castView
 * converts the result to the field's type, and the quoted field label is used in the error when an
 * id is missing. unbind clears both fields again.
 */
package in.renvalio.Yuki.app.ep;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class EpRankListActivity$$ViewBinder<T extends in.renvalio.Yuki.app.ep.EpRankListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviTabs'");
    target.naviTabs = finder.castView(view, R.id.navi, "field 'naviTabs'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.naviTabs = null;
  }
}
