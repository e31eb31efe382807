/*
 * Generated ButterKnife binder for AnimeTabView. It stores the inner layout and the two image
 * buttons on the target, and sends their clicks to category and timetable. unbind nulls the three
 * fields.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ThemeImageView;

public class AnimeTabView$$ViewBinder<T extends AnimeTabView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    // The cast to LinearLayout must match the field type declared on AnimeTabView.
    target.innerView = finder.<LinearLayout>castView(view, R.id.innerView, "field 'innerView'");
    // A single lookup of categoryButton supplies both the categoryBtn field and its click handler.
    view = finder.findRequiredView(source, R.id.categoryButton, "field 'categoryBtn' and method 'category'");
    target.categoryBtn = finder.<ThemeImageView>castView(view, R.id.categoryButton, "field 'categoryBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.category();
      }
    });
    view = finder.findRequiredView(source, R.id.timetableButton, "field 'timetableBtn' and method 'timetable'");
    target.timetableBtn = finder.<ThemeImageView>castView(view, R.id.timetableButton, "field 'timetableBtn'");
    // The timetable button gets its own debouncing listener that calls timetable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.timetable();
      }
    });
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.categoryBtn = null;
    target.timetableBtn = null;
  }
}
