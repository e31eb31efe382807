/*
 * Binds the subject container, the see-all button and the divider below it into
 * RelatedSubjectView, and routes clicks on the button to the target's seeAll method.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class RelatedSubjectView$$ViewBinder<T extends RelatedSubjectView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subjectContainer, "field 'subjectContainer'");
    target.subjectContainer = finder.castView(view, R.id.subjectContainer, "field 'subjectContainer'");
    // The button is both stored in a field and given a click handler, so one required lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.seeAllSubjectButton, "field 'seeAllSubjectButton' and method 'seeAll'");
    target.seeAllSubjectButton = view;
    // The debouncing listener drops rapid repeat taps before calling seeAll.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.seeAll();
      }
    });
    // The layout id seperateLineBottom is stored in the field seeAllSeperateLine.
    view = finder.findRequiredView(source, R.id.seperateLineBottom, "field 'seeAllSeperateLine'");
    target.seeAllSeperateLine = view;
  }

  /**
   * Unbind only nulls the fields; the click listener set on the button stays on that view.
   */
  @Override public void unbind(T target) {
    target.subjectContainer = null;
    target.seeAllSubjectButton = null;
    target.seeAllSeperateLine = null;
  }
}
