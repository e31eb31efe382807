/*
 * Binds the seven view fields of an AnimeRecommendedEpView to children found by id, and nulls them
 * on unbind. The itemCountView id is stored in the playCountView field.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeRecommendedEpView$$ViewBinder<T extends AnimeRecommendedEpView> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds each required id under source and casts it to the field type. coverImageContainer stays
   * a plain View and so is assigned without castView.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.coverImageContainer, "field 'coverImageContainer'");
    target.coverImageContainer = view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.gifCoverImageView, "field 'gifCoverImageView'");
    target.gifCoverImageView = finder.castView(view, R.id.gifCoverImageView, "field 'gifCoverImageView'");
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.infoTextView, "field 'infoTextView'");
  }

  /**
   * Clears every field set in bind so the view no longer references its children; setUp must not
   * run after this.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.coverImageContainer = null;
    target.coverImageView = null;
    target.gifCoverImageView = null;
    target.playCountView = null;
    target.titleTextView = null;
    target.infoTextView = null;
  }
}
