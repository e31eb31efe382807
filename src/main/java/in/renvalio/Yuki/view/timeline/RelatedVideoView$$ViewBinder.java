/*
 * Assigns the cover view and the title text view of a RelatedVideoView from the inflated layout by
 * id, casting each to its field type; unbind nulls both fields. The view ids must exist in the
 * layout when bind runs.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RelatedVideoView$$ViewBinder<T extends RelatedVideoView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    // The title is bound from titleTextView, not titleView, matching the field name in the target
    // class.
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleTextView = null;
  }
}
