/*
 * Fills SubjectItemView's four child fields by required id lookups in the source and clears them
 * again on unbind. bind has to run after the layout is inflated, because a missing id makes the
 * lookup fail.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SubjectItemView$$ViewBinder<T extends SubjectItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = (TextView) finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
    view = finder.findRequiredView(source, R.id.bottomSeperateLine, "field 'bottomSeperateLine'");
    // The separator line and the top margin are stored as plain Views, so they need no cast.
    target.bottomSeperateLine = view;
    view = finder.findRequiredView(source, R.id.topMargin, "field 'topMargin'");
    target.topMargin = view;
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.subtitleView = null;
    target.bottomSeperateLine = null;
    target.topMargin = null;
  }
}
