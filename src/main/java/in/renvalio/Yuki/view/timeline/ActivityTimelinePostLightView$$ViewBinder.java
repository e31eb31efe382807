/*
 * Fills the seven annotated child-view fields of an ActivityTimelinePostLightView from its
 * inflated layout and clears them again. Each required id must be present or the finder fails. The
 * actionView id fills the contentActionBar field, which is why its message names the field rather
 * than the id. unbind nulls all seven so the target stops referencing its children.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.ImageGridView;
import in.renvalio.Yuki.view.LightContentActionBar;
import in.renvalio.Yuki.view.UserView;

public class ActivityTimelinePostLightView$$ViewBinder<T extends ActivityTimelinePostLightView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'contentActionBar'");
    target.contentActionBar = finder.castView(view, R.id.actionView, "field 'contentActionBar'");
    view = finder.findRequiredView(source, R.id.imageGridView, "field 'imageGridView'");
    target.imageGridView = finder.castView(view, R.id.imageGridView, "field 'imageGridView'");
    // The three plain View fields, recommendIcon, stickIcon and bottomBorderLine, take the found
    // view without a cast.
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
    view = finder.findRequiredView(source, R.id.bottomBorderLine, "field 'bottomBorderLine'");
    target.bottomBorderLine = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.contentActionBar = null;
    target.imageGridView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
    target.bottomBorderLine = null;
  }
}
