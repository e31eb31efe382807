/*
 * Binds the views of the wave fragment's layout to its fields and sends their events to its
 * methods through ButterKnife's finder. bind looks up each view by id as a required view, using
 * the quoted text to describe the binding in the error if the id is missing, and then casts it
 * into the matching field. The list view gets item click and item long-click listeners, and the
 * two login views get debouncing click listeners. unbind clears the five view fields.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class WaveFragment$$ViewBinder<T extends in.renvalio.Yuki.app.chat.WaveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    // One lookup serves the field and both listeners. The same View is therefore cast to
    // AdapterView to attach them, and the description names all three bindings.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView', method 'onItemClick', and method 'onItemLongClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The fragment's return value is passed straight back, so the fragment decides whether
          // the long press is consumed.
          return target.onItemLongClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loginPromot, "field 'loginPromot'");
    // loginPromot and loginPromotImage are declared as plain View, so the view is stored without a
    // cast.
    target.loginPromot = view;
    view = finder.findRequiredView(source, R.id.loginPromotImage, "field 'loginPromotImage' and method 'loginPromotImage'");
    target.loginPromotImage = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the main
    // thread has run, so a rapid double tap calls loginPromotImage once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginPromotImage();
        }
      });
    // loginButton is bound only for its click handler and is not kept in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.loginButton, "method 'loginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginButton();
        }
      });
  }

  /**
   * Only the field references are set to null here. The listeners attached in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
    target.pullToRefreshLayout = null;
    target.loginPromot = null;
    target.loginPromotImage = null;
  }
}
