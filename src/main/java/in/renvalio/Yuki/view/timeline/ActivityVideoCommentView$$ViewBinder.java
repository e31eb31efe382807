/*
 * Assigns the six annotated view fields of an ActivityVideoCommentView from its layout, and nulls
 * them on unbind. ButterKnife.bind locates this class from the target's class name.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ActivityVideoCommentView$$ViewBinder<T extends ActivityVideoCommentView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required. findRequiredView fails, naming the quoted field, when the layout lacks
   * an id, and castView converts the found view to the field's type, such as RelatedVideoView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.relatedVideoView, "field 'relatedVideoView'");
    target.relatedVideoView = finder.castView(view, R.id.relatedVideoView, "field 'relatedVideoView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
    // recommendIcon and stickIcon are plain View fields, so the found view needs no cast.
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  /**
   * Clearing the fields drops the target's hold on the views it was bound to.
   */
  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.relatedVideoView = null;
    target.actionView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
