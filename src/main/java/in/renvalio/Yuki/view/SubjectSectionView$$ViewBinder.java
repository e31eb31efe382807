/*
 * Sets SubjectSectionView's title, container and see-all button from required id lookups in the
 * source, and nulls all three on unbind. The cast means the layout's container element must be a
 * LinearLayout.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SubjectSectionView$$ViewBinder<T extends SubjectSectionView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.seeAllButton, "field 'seeAllButton'");
    // The see-all button is kept as a plain View, with no cast.
    target.seeAllButton = view;
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.container = null;
    target.seeAllButton = null;
  }
}
