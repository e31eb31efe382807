/*
 * Looks up the image, title and info views of a GroupItemView in source and assigns them to its
 * fields. Each lookup is required, so a missing id makes bind fail. unbind clears the same three
 * fields, so the item view stops holding the views it was bound to.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GroupItemView$$ViewBinder<T extends GroupItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.infoView = finder.castView(view, R.id.infoView, "field 'infoView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.infoView = null;
  }
}
