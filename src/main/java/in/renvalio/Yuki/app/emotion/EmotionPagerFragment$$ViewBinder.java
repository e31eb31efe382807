/*
 * Looks up the emotion pager and its page indicator in the fragment's layout, assigns them to the
 * fragment's fields on bind, and sets both to null on unbind. Each lookup fails with the quoted
 * field description when the view is missing or has the wrong type.
 */
package in.renvalio.Yuki.app.emotion;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.LimitedCirclePageIndicator;

public class EmotionPagerFragment$$ViewBinder<T extends EmotionPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
