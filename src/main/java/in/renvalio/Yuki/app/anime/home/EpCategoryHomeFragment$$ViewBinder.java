/*
 * Binds an EpCategoryHomeFragment's waterfall field to the ptrWaterfall view in the given source,
 * casting it to the field's type. unbind clears the field so the fragment no longer holds the
 * view.
 */
package in.renvalio.Yuki.app.anime.home;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.StaggeredGridView;

public class EpCategoryHomeFragment$$ViewBinder<T extends EpCategoryHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'waterfall'");
    target.waterfall = finder.castView(view, R.id.ptrWaterfall, "field 'waterfall'");
  }

  @Override public void unbind(T target) {
    target.waterfall = null;
  }
}
