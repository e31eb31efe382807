/*
 * Finds the cover, title and subtitle views of a RelatedGamePromotionView by id, casts them and
 * assigns them to the target's fields; unbind sets those fields back to null. Each lookup is
 * required, so the layout must contain all three ids when bind runs.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RelatedGamePromotionView$$ViewBinder<T extends RelatedGamePromotionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error message when the view cannot be found.
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
  }

  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleView = null;
    target.subtitleView = null;
  }
}
