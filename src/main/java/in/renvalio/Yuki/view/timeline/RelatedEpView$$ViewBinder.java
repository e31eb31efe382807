/*
 * Fills and clears the cover, title and subtitle fields of a RelatedEpView for ButterKnife.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RelatedEpView$$ViewBinder<T extends RelatedEpView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: findRequiredView fails with the quoted field name if an id is missing.
   * castView matches each view to its field's ImageView or TextView type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
  }

  /**
   * Nulls all three fields so the target holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleView = null;
    target.subtitleView = null;
  }
}
