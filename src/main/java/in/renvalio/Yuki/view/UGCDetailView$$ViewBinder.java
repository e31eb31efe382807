/*
 * Fills UGCDetailView's four view fields. Each id is found as a required view, cast to the field's
 * type and stored; unbind nulls the four fields again.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UGCDetailView$$ViewBinder<T extends in.renvalio.Yuki.view.UGCDetailView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    // The layout id actionView is stored in the field named contentActionBar.
    view = finder.findRequiredView(source, R.id.actionView, "field 'contentActionBar'");
    target.contentActionBar = finder.castView(view, R.id.actionView, "field 'contentActionBar'");
    view = finder.findRequiredView(source, R.id.imageGridView, "field 'imageGridView'");
    target.imageGridView = finder.castView(view, R.id.imageGridView, "field 'imageGridView'");
  }

  /**
   * Once unbound, setUp, refreshVote and hideActionBar would dereference null fields, so they need
   * a fresh bind first.
   */
  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.contentActionBar = null;
    target.imageGridView = null;
  }
}
