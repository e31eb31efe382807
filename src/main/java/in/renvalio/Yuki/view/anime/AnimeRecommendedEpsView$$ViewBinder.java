/*
 * Binds the fields of AnimeRecommendedEpsView to views in its inflated layout by id and sends
 * refresh-button taps to refreshBtnOnClick. bind looks up each id in source and casts it when the
 * field is typed narrower than View. unbind nulls the same fields again.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class AnimeRecommendedEpsView$$ViewBinder<T extends AnimeRecommendedEpsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when an id is missing, so every id bound here must exist in
    // view_anime_recommended_eps.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'refreshBtnOnClick'");
    // The debouncing listener ignores a second tap that arrives while an earlier click is still
    // pending, so a double tap calls refreshBtnOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.refreshBtnOnClick();
      }
    });
    // The slots are bound in order 0 to 3, so episodeViews[i] is episodeView i. setUp indexes
    // exactly these four entries.
    target.episodeViews = ButterKnife.Finder.arrayOf(
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"),
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"),
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"),
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'"));
  }

  /**
   * Only the field references are cleared; the click listener stays on the refresh button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.refreshImageView = null;
    target.episodeViews = null;
  }
}
