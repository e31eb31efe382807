/*
 * Looks up six required views by id in the source and casts each into the matching field of an
 * EpCommentDetailView, then sets all six back to null on unbind. The id actionView fills the field
 * contentActionBar, so the id and field names differ there.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCommentDetailView$$ViewBinder<T extends EpCommentDetailView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if its id is missing, so the layout must
    // contain all six ids to bind.
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.relatedEpView, "field 'relatedEpView'");
    target.relatedEpView = finder.castView(view, R.id.relatedEpView, "field 'relatedEpView'");
    view = finder.findRequiredView(source, R.id.relatedVideoView, "field 'relatedVideoView'");
    target.relatedVideoView = finder.castView(view, R.id.relatedVideoView, "field 'relatedVideoView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'contentActionBar'");
    target.contentActionBar = finder.castView(view, R.id.actionView, "field 'contentActionBar'");
    view = finder.findRequiredView(source, R.id.stampImageView, "field 'stampImageView'");
    target.stampImageView = finder.castView(view, R.id.stampImageView, "field 'stampImageView'");
  }

  /**
   * Clears every field bound above, so the target stops holding these views.
   */
  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.relatedEpView = null;
    target.relatedVideoView = null;
    target.contentActionBar = null;
    target.stampImageView = null;
  }
}
