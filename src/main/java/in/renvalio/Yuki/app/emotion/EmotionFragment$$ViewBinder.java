/*
 * Fills EmotionFragment's grid view field from the inflated layout when bind runs, and sets it
 * back to null on unbind so the fragment no longer holds that view.
 */
package in.renvalio.Yuki.app.emotion;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EmotionFragment$$ViewBinder<T extends EmotionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
