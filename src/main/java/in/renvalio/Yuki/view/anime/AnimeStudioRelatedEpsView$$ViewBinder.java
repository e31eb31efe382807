/*
 * Binds the fields of AnimeStudioRelatedEpsView to views in its inflated layout by id and wires
 * two buttons: refresh taps go to refreshBtnOnClick and rank taps go to rankBtnOnClick. bind casts
 * a view when the field is typed narrower than View, and unbind nulls the fields.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class AnimeStudioRelatedEpsView$$ViewBinder<T extends AnimeStudioRelatedEpsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when an id is missing, so view_anime_studio_related_eps
    // must contain every id bound here, including rankBtn.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'refreshBtnOnClick'");
    // The debouncing listener ignores repeat taps that arrive while a click is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.refreshBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rankBtn, "method 'rankBtnOnClick'");
    // The rank button has no field of its own; only its click handler is attached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rankBtnOnClick();
      }
    });
    // Slots are bound in order 0 to 3, so episodeViews[i] is episodeView i, which is the indexing
    // setUp uses.
    target.episodeViews = ButterKnife.Finder.arrayOf(
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"),
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"),
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"),
        finder.<AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'"));
  }

  /**
   * Only field references are cleared; the listeners on refreshBtn and rankBtn stay on those
   * views.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.refreshImageView = null;
    target.episodeViews = null;
  }
}
