/*
 * Copies seven child views out of VideoCategorySelectionView's inflated layout into its fields,
 * and `unbind` sets them back to null. The two text views and the icon are cast to their declared
 * types, while the check mark and the three lines stay plain View. `findRequiredView` fails with
 * an error naming the field if an id is missing.
 */
package in.renvalio.Yuki.view.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class VideoCategorySelectionView$$ViewBinder<T extends in.renvalio.Yuki.view.video.VideoCategorySelectionView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parentTitleTextView, "field 'parentTitleTextView'");
    target.parentTitleTextView = finder.castView(view, R.id.parentTitleTextView, "field 'parentTitleTextView'");

    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");

    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");

    // `checkBox` is declared as View, so the found view is assigned without a cast, like the three
    // line views below.
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = view;

    view = finder.findRequiredView(source, R.id.topBorderLine, "field 'topBorderLine'");
    target.topBorderLine = view;

    view = finder.findRequiredView(source, R.id.bottomBorderLine, "field 'bottomBorderLine'");
    target.bottomBorderLine = view;

    view = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view;
  }

  /**
   * Clears every bound field, leaving the target with no references to its child views.
   */
  @Override public void unbind(T target) {
    target.parentTitleTextView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.checkBox = null;
    target.topBorderLine = null;
    target.bottomBorderLine = null;
    target.bottomSepLine = null;
  }
}
