/*
 * Looks up each required child view of a CategoryEpView by id, casts it to the field's type and
 * stores it on the target, then clears those same fields on unbind. bind must run after the layout
 * is inflated, because findRequiredView fails for an id that is not in the source hierarchy.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class CategoryEpView$$ViewBinder<T extends CategoryEpView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.rankImageView, "field 'rankImageView'");
    target.rankImageView = finder.castView(view, R.id.rankImageView, "field 'rankImageView'");
    // The layout id itemCountView fills the playCountView field, and the description string names
    // the field, so an error for a missing view reports it as playCountView.
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  /**
   * Nulls every field set in bind so the target no longer holds the views; the views themselves
   * are left as they are.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.coverImageView = null;
    target.rankImageView = null;
    target.playCountView = null;
    target.titleTextView = null;
    target.icon = null;
  }
}
