/*
 * Binds the ten fields of AnimeStudioRelatedView to views in its inflated layout by id, and unbind
 * clears them. Fields typed as RoundImageView or TextView are cast from the looked-up view; the
 * others are kept as plain View. No click handlers are attached.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeStudioRelatedView$$ViewBinder<T extends AnimeStudioRelatedView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error for a missing id, so view_anime_studio_related must contain
    // all ten ids.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.rankImageView, "field 'rankImageView'");
    target.rankImageView = finder.castView(view, R.id.rankImageView, "field 'rankImageView'");
    view = finder.findRequiredView(source, R.id.animeNoSourceView, "field 'animeNoSourceView'");
    target.animeNoSourceView = view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.categoriesTextView, "field 'categoriesTextView'");
    target.categoriesTextView = finder.castView(view, R.id.categoriesTextView, "field 'categoriesTextView'");
    view = finder.findRequiredView(source, R.id.onairTextView, "field 'onairTextView'");
    target.onairTextView = finder.castView(view, R.id.onairTextView, "field 'onairTextView'");
    view = finder.findRequiredView(source, R.id.playCountTextView, "field 'playCountTextView'");
    target.playCountTextView = finder.castView(view, R.id.playCountTextView, "field 'playCountTextView'");
    // bottomSepLine, top and bottom are held as plain View because setUp only changes their
    // visibility.
    view = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view;
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = view;
    view = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.bottom = view;
  }

  /**
   * Every field set in bind is nulled here, so the target keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.rankImageView = null;
    target.animeNoSourceView = null;
    target.titleTextView = null;
    target.categoriesTextView = null;
    target.onairTextView = null;
    target.playCountTextView = null;
    target.bottomSepLine = null;
    target.top = null;
    target.bottom = null;
  }
}
