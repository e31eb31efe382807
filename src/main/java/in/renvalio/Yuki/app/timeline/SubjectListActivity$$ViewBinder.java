/*
 * Connects SubjectListActivity's layout to its fields and click handlers. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. For the three
 * subject sections it also attaches a click listener that calls the target's matching handler.
 * unbind sets the same five fields back to null, so the target can use them only between bind and
 * unbind.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.SubjectSectionView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SubjectListActivity$$ViewBinder<T extends SubjectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the inflated
    // layout, so the layout and the fields must stay in step.
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.mySubjectView, "field 'mySubjectView' and method 'onMySubjectViewClick'");
    target.mySubjectView = (SubjectSectionView) finder.castView(view, R.id.mySubjectView, "field 'mySubjectView'");
    // The debouncing listener filters out clicks that arrive in quick succession, so a double tap
    // starts the target screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMySubjectViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.popularSubjectView, "field 'popularSubjectView' and method 'onPopularSubjectViewClick'");
    target.popularSubjectView = (SubjectSectionView) finder.castView(view, R.id.popularSubjectView, "field 'popularSubjectView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPopularSubjectViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.newSubjectView, "field 'newSubjectView' and method 'onNewSubjectViewClick'");
    target.newSubjectView = (SubjectSectionView) finder.castView(view, R.id.newSubjectView, "field 'newSubjectView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewSubjectViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = (PullToRefreshLayout) finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.mySubjectView = null;
    target.popularSubjectView = null;
    target.newSubjectView = null;
    target.ptrLayout = null;
  }
}
