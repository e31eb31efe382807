/*
 * Fills TopicView's five view fields from the inflated item layout. Each id is looked up as
 * required, cast to the field's type and stored; unbind sets all five back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TopicView$$ViewBinder<T extends in.renvalio.Yuki.view.TopicView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.imageGridView, "field 'imageGridView'");
    target.imageGridView = finder.castView(view, R.id.imageGridView, "field 'imageGridView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
    // selectedIndicator is a plain View field, so the found view is stored as is, without a cast.
    view = finder.findRequiredView(source, R.id.selectedIndicator, "field 'selectedIndicator'");
    target.selectedIndicator = view;
  }

  /**
   * After unbind the target's fields are null, so TopicView.setUp must not be called until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.imageGridView = null;
    target.actionView = null;
    target.selectedIndicator = null;
  }
}
