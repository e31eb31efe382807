/*
 * Wires an AnimeEpButton's three child views to its fields by resource id, and clears them again.
 * bind asks the finder for each id under source, which fails when a required view is missing, then
 * casts the view to the field's type. unbind nulls the same three fields.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeEpButton$$ViewBinder<T extends in.renvalio.Yuki.view.anime.AnimeEpButton> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.epsBtn, "field 'epsBtn'");
    target.epsBtn = finder.castView(view, R.id.epsBtn, "field 'epsBtn'");
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = finder.castView(view, R.id.flag, "field 'flag'");
    view = finder.findRequiredView(source, R.id.flag_downloading, "field 'flag_downloading'");
    target.flag_downloading = finder.castView(view, R.id.flag_downloading, "field 'flag_downloading'");
  }

  /**
   * Drops the target's hold on its child views; the fields must be bound again before any later
   * use.
   */
  @Override public void unbind(T target) {
    target.epsBtn = null;
    target.flag = null;
    target.flag_downloading = null;
  }
}
