/*
 * Binds the single innerView field of an EpCategoryHeaderNewView to the LinearLayout with that id
 * in its layout, and clears the field on unbind. The cast fails if the view has another type.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCategoryHeaderNewView$$ViewBinder<T extends EpCategoryHeaderNewView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = (LinearLayout) finder.castView(view, R.id.innerView, "field 'innerView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
  }
}
