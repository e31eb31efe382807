/*
 * Fills the annotated child-view fields of an ActivityRepostView from its inflated layout and
 * clears them again. bind looks up each id in source through the finder, which fails if a required
 * view is absent, so the layout must contain all six ids. unbind nulls the same six fields so the
 * target stops holding its children.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityRepostView$$ViewBinder<T extends ActivityRepostView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.repostContentView, "field 'repostContentView'");
    target.repostContentView = finder.castView(view, R.id.repostContentView, "field 'repostContentView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
    // recommendIcon and stickIcon are plain View fields, so the found view is assigned without a
    // castView call.
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.repostContentView = null;
    target.actionView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
