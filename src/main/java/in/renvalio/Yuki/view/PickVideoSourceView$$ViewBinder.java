/*
 * Binds and releases the sourceContainer field of a PickVideoSourceView; the field is looked up
 * under the authFullSourceContainer id, not under a matching name.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PickVideoSourceView$$ViewBinder<T extends PickVideoSourceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted description if that id is absent from the layout.
    view = finder.findRequiredView(source, R.id.authFullSourceContainer, "field 'sourceContainer'");
    target.sourceContainer = finder.castView(view, R.id.authFullSourceContainer, "field 'sourceContainer'");
  }

  @Override public void unbind(T target) {
    target.sourceContainer = null;
  }
}
