/*
 * Binds the periphery container from the inflated layout into the target view's field, and clears
 * that field again on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RelatedPeripheryView$$ViewBinder<T extends RelatedPeripheryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView gives
    // the LinearLayout field its type.
    view = finder.findRequiredView(source, R.id.peripheryContainer, "field 'peripheryContainer'");
    target.peripheryContainer = finder.castView(view, R.id.peripheryContainer, "field 'peripheryContainer'");
  }

  @Override public void unbind(T target) {
    target.peripheryContainer = null;
  }
}
