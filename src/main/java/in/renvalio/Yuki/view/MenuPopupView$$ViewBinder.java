/*
 * Binds the menu container of an inflated popup to MenuPopupView's container field, failing with
 * the quoted description if the id is missing, and clears the field on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class MenuPopupView$$ViewBinder<T extends in.renvalio.Yuki.view.MenuPopupView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.menuContainer, "field 'container'");
        target.container = (LinearLayout) finder.castView(view, R.id.menuContainer, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        target.container = null;
    }
}
