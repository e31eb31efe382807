/*
 * Wires VideoCategorySelectionActivity. The list view is stored and given an item-click listener
 * that passes all four arguments to onItemClick. The submit button is stored and given a
 * debouncing click listener that calls onSubmitBtnClick. unbind sets both fields back to null.
 */
package in.renvalio.Yuki.app.video;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class VideoCategorySelectionActivity$$ViewBinder<T extends in.renvalio.Yuki.app.video.VideoCategorySelectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131492890, "field 'listView' and method 'onItemClick'");
    // castView converts the found view to the field's declared type, PageListView here, and names
    // the field if that conversion fails.
    target.listView = finder.castView(view, 2131492890, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // Item clicks use a plain listener rather than a debouncing one, so every tap on a row
        // reaches the activity.
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, 2131493007, "field 'submitBtn' and method 'onSubmitBtnClick'");
    target.submitBtn = finder.castView(view, 2131493007, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.submitBtn = null;
  }
}
