/*
 * Connects an ActivityPostVideoView to the child views of its inflated layout: bind looks up six
 * views by id and stores them in the target's fields, and unbind clears those fields again.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.UserView;

public class ActivityPostVideoView$$ViewBinder<T extends ActivityPostVideoView> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is missing, the lookup stops binding with an error naming the quoted field, and
   * castView does the same for a view of the wrong type. The contentView id fills titleTextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = (UserView) finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.contentView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.relatedVideoView, "field 'relatedVideoView'");
    target.relatedVideoView = (RelatedVideoView) finder.castView(view, R.id.relatedVideoView, "field 'relatedVideoView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = (ContentActionBar) finder.castView(view, R.id.actionView, "field 'actionView'");
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    // The two icons are kept as plain View, so no cast is needed.
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.titleTextView = null;
    target.relatedVideoView = null;
    target.actionView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
