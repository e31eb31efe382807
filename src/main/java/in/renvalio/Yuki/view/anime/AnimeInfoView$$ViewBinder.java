/*
 * Binds each view field of an AnimeInfoView to the child with the matching id in the inflated
 * layout, and clears those same fields again on unbind.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeInfoView$$ViewBinder<T extends AnimeInfoView> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id under source with findRequiredView, then uses castView to convert it to the
   * field's declared type. The description string names the field in the error raised when a
   * required id is absent. innerView is assigned without a cast because its field is a plain View.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.animeName, "field 'animeName'");
    target.animeName = finder.castView(view, R.id.animeName, "field 'animeName'");
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.animeNoSourceView, "field 'animeNoSourceView'");
    target.animeNoSourceView = finder.castView(view, R.id.animeNoSourceView, "field 'animeNoSourceView'");
    view = finder.findRequiredView(source, R.id.animeStar, "field 'animeStar'");
    target.animeStar = finder.castView(view, R.id.animeStar, "field 'animeStar'");
    view = finder.findRequiredView(source, R.id.staffContainer, "field 'staffContainer'");
    target.staffContainer = finder.castView(view, R.id.staffContainer, "field 'staffContainer'");
    view = finder.findRequiredView(source, R.id.introTextView, "field 'introTextView'");
    target.introTextView = finder.castView(view, R.id.introTextView, "field 'introTextView'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding the child views; anything that
   * touches those fields afterwards, such as setUp, would dereference null.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.animeName = null;
    target.coverImageView = null;
    target.animeNoSourceView = null;
    target.animeStar = null;
    target.staffContainer = null;
    target.introTextView = null;
  }
}
