/*
 * Binds an ActivityRecommendUserView: it stores the user container and tip text view in the
 * target's fields and wires the see-all button to the target's seeAll method.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ActivityRecommendUserView$$ViewBinder<T extends ActivityRecommendUserView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userContainer, "field 'userContainer'");
    target.userContainer = (LinearLayout) finder.castView(view, R.id.userContainer, "field 'userContainer'");
    view = finder.findRequiredView(source, R.id.tipView, "field 'tipView'");
    target.tipView = (TextView) finder.castView(view, R.id.tipView, "field 'tipView'");
    view = finder.findRequiredView(source, R.id.seeAllButton, "method 'seeAll'");
    // The debouncing listener ignores taps that come right after an accepted one, so a quick
    // double tap calls seeAll once; unbind clears only the two fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.seeAll();
      }
    });
  }

  @Override public void unbind(T target) {
    target.userContainer = null;
    target.tipView = null;
  }
}
