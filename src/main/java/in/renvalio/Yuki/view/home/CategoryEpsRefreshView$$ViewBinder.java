/*
 * Wires a CategoryEpsRefreshView to its inflated layout. It stores the required child views,
 * gathers the four episode cards and the four album cards into arrays in id order, and attaches
 * debounced click handlers that call the target's banner, more and refresh methods. The target
 * relies on this index order to match slot i with promoted position i + 1. unbind clears the
 * fields but leaves the click listeners in place.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class CategoryEpsRefreshView$$ViewBinder<T extends CategoryEpsRefreshView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    // innerView and episodeContainer are declared as plain View, so no cast is needed.
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.episodeContainer, "field 'episodeContainer'");
    target.episodeContainer = view;
    // The banner both fills a field and gets a click handler, so its description names both in the
    // error for a missing view.
    view = finder.findRequiredView(source, R.id.bannerImageView, "field 'bannerImageView' and method 'bannerImageViewOnClick'");
    target.bannerImageView = finder.castView(view, R.id.bannerImageView, "field 'bannerImageView'");
    // ButterKnife's debouncing listener suppresses near-simultaneous repeat clicks, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bannerImageViewOnClick();
      }
    });
    // moreBtn and refreshBtn only get click handlers; no field holds them.
    view = finder.findRequiredView(source, R.id.moreBtn, "method 'moreBtnOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moreBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'refreshBtnOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refreshBtnOnClick();
      }
    });
    // Array order follows the id list, so episodeViews[0] is episodeView0. The target's setUp
    // indexes both arrays by slot.
    target.episodeViews = ButterKnife.Finder.arrayOf(
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"),
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"),
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"),
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'")
    );
    target.epAlbumViews = ButterKnife.Finder.arrayOf(
        finder.<CategoryEpAlbumView>findRequiredView(source, R.id.epAlbumView0, "field 'epAlbumViews'"),
        finder.<CategoryEpAlbumView>findRequiredView(source, R.id.epAlbumView1, "field 'epAlbumViews'"),
        finder.<CategoryEpAlbumView>findRequiredView(source, R.id.epAlbumView2, "field 'epAlbumViews'"),
        finder.<CategoryEpAlbumView>findRequiredView(source, R.id.epAlbumView3, "field 'epAlbumViews'")
    );
  }

  /**
   * Only fields are cleared; the click listeners stay on the views and still reference the target.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.refreshImageView = null;
    target.episodeContainer = null;
    target.bannerImageView = null;
    target.episodeViews = null;
    target.epAlbumViews = null;
  }
}
