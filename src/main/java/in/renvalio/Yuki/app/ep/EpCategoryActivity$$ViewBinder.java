/*
 * Binds EpCategoryActivity's navigation bar and list view and attaches its two click handlers.
 * List item taps are forwarded unchanged to onItemClick, and submit button taps go to
 * onSubmitBtnClicked. unbind clears only the two fields, because the submit button is never stored
 * in one.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class EpCategoryActivity$$ViewBinder<T extends EpCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = finder.castView(view, R.id.navi, "field 'navi'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.submitBtn, "method 'onSubmitBtnClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSubmitBtnClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.navi = null;
    target.listView = null;
  }
}
