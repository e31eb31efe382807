/*
 * Copies four child views out of LocalVideoView's inflated layout into its fields, casting the two
 * text views to TextView, and `unbind` sets all four back to null. `findRequiredView` fails with
 * an error naming the field if an id is absent.
 */
package in.renvalio.Yuki.view.video;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class LocalVideoView$$ViewBinder<T extends in.renvalio.Yuki.view.video.LocalVideoView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");

    view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.infoTextView, "field 'infoTextView'");

    // The two line fields are declared as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view;

    view = finder.findRequiredView(source, R.id.bottomBorderLine, "field 'bottomBorderLine'");
    target.bottomBorderLine = view;
  }

  /**
   * Clears every bound field so the view's children are no longer referenced.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.infoTextView = null;
    target.bottomSepLine = null;
    target.bottomBorderLine = null;
  }
}
