/*
 * Fills AnimeCoverView's four view fields from ids in the source on bind, and sets them back to
 * null on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeCoverView$$ViewBinder<T extends in.renvalio.Yuki.view.AnimeCoverView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    // The no-source field is a plain View, so it is assigned straight from the lookup without
    // castView; like the others it must exist or binding fails.
    target.animeNoSourceView = finder.findRequiredView(source, R.id.animeNoSourceView, "field 'animeNoSourceView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.subtitleView = null;
    target.imageView = null;
    target.animeNoSourceView = null;
  }
}
