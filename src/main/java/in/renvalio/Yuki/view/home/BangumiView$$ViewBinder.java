/*
 * Generated ButterKnife binder for BangumiView. It stores the inner view and the category and
 * timetable image buttons, and wires their clicks to onCategoryBtnClick and onTimetableBtnClick.
 * unbind clears the three fields.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ThemeImageView;

public class BangumiView$$ViewBinder<T extends BangumiView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    // The same view instance backs the categoryBtn field and receives the click listener.
    view = finder.findRequiredView(source, R.id.categoryButton, "field 'categoryBtn' and method 'onCategoryBtnClick'");
    target.categoryBtn = finder.<ThemeImageView>castView(view, R.id.categoryButton, "field 'categoryBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCategoryBtnClick();
      }
    });
    // The timetable button is wired to its own handler in the same way.
    view = finder.findRequiredView(source, R.id.timetableButton, "field 'timetableBtn' and method 'onTimetableBtnClick'");
    target.timetableBtn = finder.<ThemeImageView>castView(view, R.id.timetableButton, "field 'timetableBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTimetableBtnClick();
      }
    });
  }

  /**
   * Only the field references are dropped; the listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.categoryBtn = null;
    target.timetableBtn = null;
  }
}
