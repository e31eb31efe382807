/*
 * Connects EpCommentView's userView, contentView and actionView fields to their layout views by
 * id, failing with the field's name if an id is missing, and unbind sets the three fields back to
 * null.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCommentView$$ViewBinder<T extends in.renvalio.Yuki.view.ep.EpCommentView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    // castView converts each found view to the field's declared type.
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
  }

  @Override
  public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.actionView = null;
  }
}
