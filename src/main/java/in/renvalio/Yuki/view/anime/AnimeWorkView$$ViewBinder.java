/*
 * Wires an AnimeWorkView to its layout. bind fetches five required views by id into the target's
 * fields and attaches debounced click listeners to the work row and the related-episodes row.
 * unbind nulls the same five fields.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class AnimeWorkView$$ViewBinder<T extends AnimeWorkView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    // One view serves as both the field and the click source, so the listener is attached to the
    // exact view stored in animeWorkView.
    view = finder.findRequiredView(source, R.id.animeWorkView, "field 'animeWorkView' and method 'animeWorkViewOnClick'");
    target.animeWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.animeWorkViewOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.animeRelatedEpView, "field 'animeRelatedEpView' and method 'animeRelatedEpViewOnClick'");
    target.animeRelatedEpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.animeRelatedEpViewOnClick();
      }
    });
    // Only this lookup goes through castView, because the field is a TextView rather than a plain
    // View.
    view = finder.findRequiredView(source, R.id.relatedAnimeCountText, "field 'relatedAnimeCountText'");
    target.relatedAnimeCountText = finder.castView(view, R.id.relatedAnimeCountText, "field 'relatedAnimeCountText'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.animeWorkView = null;
    target.seperateLine = null;
    target.animeRelatedEpView = null;
    target.relatedAnimeCountText = null;
  }
}
