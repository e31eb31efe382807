/*
 * Connects SubjectListFragment's pull-to-refresh layout and PageListView to its fields by id. It
 * sends list item clicks to onSubjectClick with the list, row view, position and id, in that
 * order. unbind sets both fields back to null.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SubjectListFragment$$ViewBinder<T extends SubjectListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    // The list view is handled as an AdapterView here only so that its item click listener can be
    // set.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onSubjectClick'");
    target.listView = (PageListView) finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onSubjectClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    target.pullToRefreshLayout = null;
    target.listView = null;
  }
}
