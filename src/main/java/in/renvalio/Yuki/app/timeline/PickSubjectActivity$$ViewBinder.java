/*
 * Finds the search input and the list view in the given source, casts them into the activity's
 * fields, and routes item clicks on the list to the activity's onSubjectClick; unbind drops both
 * view references from the activity.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class PickSubjectActivity$$ViewBinder<T extends in.renvalio.Yuki.app.timeline.PickSubjectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchInputView, "field 'searchInputView'");
    target.searchInputView = finder.castView(view, R.id.searchInputView, "field 'searchInputView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onSubjectClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes all four click arguments through unchanged, so the position the activity
          // receives counts the list's header row too.
          target.onSubjectClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    target.searchInputView = null;
    target.listView = null;
  }
}
