/*
 * Sets SubjectView's title and subtitle fields from required id lookups in the source, casting
 * each to TextView. unbind nulls both fields, so the view no longer holds them.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SubjectView$$ViewBinder<T extends SubjectView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = (TextView) finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.subtitleView = null;
  }
}
