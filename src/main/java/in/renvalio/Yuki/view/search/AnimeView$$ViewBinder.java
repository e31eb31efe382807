/*
 * Connects AnimeView's nine annotated fields to the children of the layout that AnimeView inflates
 * into itself, and releases them again. AnimeView.init calls ButterKnife.bind(this, this), which
 * drives bind with the view as both the target and the source. Typed children are looked up with
 * findRequiredView and then converted with castView. unbind nulls the same fields so the row stops
 * holding references to its children.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeView$$ViewBinder<T extends in.renvalio.Yuki.view.search.AnimeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is the text ButterKnife puts in its error when the id is absent from
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    // animeNoSourceView, bottomSepLine, top and bottom are declared as plain View, so they are
    // assigned straight from findRequiredView without castView.
    target.animeNoSourceView = finder.findRequiredView(source, R.id.animeNoSourceView, "field 'animeNoSourceView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.categoriesTextView, "field 'categoriesTextView'");
    target.categoriesTextView = finder.castView(view, R.id.categoriesTextView, "field 'categoriesTextView'");
    view = finder.findRequiredView(source, R.id.onairTextView, "field 'onairTextView'");
    target.onairTextView = finder.castView(view, R.id.onairTextView, "field 'onairTextView'");
    view = finder.findRequiredView(source, R.id.evaluatorView, "field 'evaluatorView'");
    target.evaluatorView = finder.castView(view, R.id.evaluatorView, "field 'evaluatorView'");
    target.bottomSepLine = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.top = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.bottom = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
  }

  /**
   * Must clear exactly the fields bind assigned; a field added to one method needs the matching
   * line in the other.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.animeNoSourceView = null;
    target.titleTextView = null;
    target.categoriesTextView = null;
    target.onairTextView = null;
    target.evaluatorView = null;
    target.bottomSepLine = null;
    target.top = null;
    target.bottom = null;
  }
}
