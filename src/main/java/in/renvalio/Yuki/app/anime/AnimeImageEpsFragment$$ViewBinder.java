/*
 * Binds the required ptrWaterfall view to the fragment's waterfall field, failing if the layout
 * lacks it, and clears the field on unbind.
 */
package in.renvalio.Yuki.app.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.StaggeredGridView;

public class AnimeImageEpsFragment$$ViewBinder<T extends in.renvalio.Yuki.app.anime.AnimeImageEpsFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'waterfall'");
    target.waterfall = finder.castView(view, R.id.ptrWaterfall, "field 'waterfall'");
  }

  @Override public void unbind(T target) {
    target.waterfall = null;
  }
}
