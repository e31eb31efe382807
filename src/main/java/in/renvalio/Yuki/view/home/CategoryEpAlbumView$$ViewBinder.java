/*
 * Generated ButterKnife binder for CategoryEpAlbumView. It looks up five required views (the
 * container, cover, item count, title and icon), casts each to its field type and stores it on the
 * target. It wires no click handlers, and unbind nulls all five fields.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class CategoryEpAlbumView$$ViewBinder<T extends CategoryEpAlbumView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The container is cast to RelativeLayout, since the host sets its layout width directly.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.<RelativeLayout>castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.<RoundImageView>castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'itemCountView'");
    target.itemCountView = finder.<TextView>castView(view, R.id.itemCountView, "field 'itemCountView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.<TextView>castView(view, R.id.titleTextView, "field 'titleTextView'");
    // The icon is bound even though the host's setUp does not touch it.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.<ImageView>castView(view, R.id.icon, "field 'icon'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.coverImageView = null;
    target.itemCountView = null;
    target.titleTextView = null;
    target.icon = null;
  }
}
