/*
 * Binds GamePromotionActivity's views to its fields: each id is looked up as a required view, so a
 * layout missing one fails in bind instead of leaving a field null, and each view is cast to the
 * field's declared type. The install button also gets a click listener that calls download().
 * unbind clears the same four fields that bind fills.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class GamePromotionActivity$$ViewBinder<T extends GamePromotionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gameActivityList, "field 'listView'");
    target.listView = finder.castView(view, R.id.gameActivityList, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.gameInstallButton, "field 'progressButton' and method 'download'");
    target.progressButton = finder.castView(view, R.id.gameInstallButton, "field 'progressButton'");
    // Debounced, so a quick double tap does not start, pause or resume the download twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.download();
      }
    });
    view = finder.findRequiredView(source, R.id.navi, "field 'shareNaviBar'");
    target.shareNaviBar = finder.castView(view, R.id.navi, "field 'shareNaviBar'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.pullToRefreshLayout = null;
    target.progressButton = null;
    target.shareNaviBar = null;
  }
}
