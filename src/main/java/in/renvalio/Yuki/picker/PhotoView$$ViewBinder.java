/*
 * Binds and releases the two view fields of a PhotoView: bind looks up imageView and
 * selectedIndicator by id in the given source and assigns them, casting the first to its field
 * type, and unbind sets both back to null.
 */
package in.renvalio.Yuki.picker;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PhotoView$$ViewBinder<T extends PhotoView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.selectedIndicator, "field 'selectedIndicator'");
    target.selectedIndicator = view;
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.selectedIndicator = null;
  }
}
