/*
 * Binds and clears the cover, title and duration fields of a RelatedAudioView for ButterKnife.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RelatedAudioView$$ViewBinder<T extends RelatedAudioView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: a missing id fails with the quoted field name. castView gives each view
   * the ImageView or TextView type of its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.durationView, "field 'durationView'");
  }

  /**
   * Nulls the three fields so the target releases its views.
   */
  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleView = null;
    target.durationView = null;
  }
}
