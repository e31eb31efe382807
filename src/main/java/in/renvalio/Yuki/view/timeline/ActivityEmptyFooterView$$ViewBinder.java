/*
 * Finds the image and container children of an ActivityEmptyFooterView and stores them in its
 * fields. The imageView field is bound to the id named image, and the container is kept as a plain
 * View. unbind clears both fields.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ActivityEmptyFooterView$$ViewBinder<T extends in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = view;
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.container = null;
  }
}
