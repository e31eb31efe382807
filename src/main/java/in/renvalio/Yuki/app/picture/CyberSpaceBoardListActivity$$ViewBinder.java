/*
 * Binds CyberSpaceBoardListActivity's viewPager and naviTabs fields to the views with ids
 * viewPager and navi; the finder's findRequiredView fails if either view is absent.
 */
package in.renvalio.Yuki.app.picture;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class CyberSpaceBoardListActivity$$ViewBinder<T extends CyberSpaceBoardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviTabs'");
    target.naviTabs = finder.castView(view, R.id.navi, "field 'naviTabs'");
  }

  /**
   * Clears both references so the activity no longer holds the bound views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.naviTabs = null;
  }
}
