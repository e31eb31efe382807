/*
 * Looks up the icon, text and tip views of a CyberspacePromotionEntranceItemView by id. It casts
 * each view to its field's type and stores it when ButterKnife binds. Unbind sets all three fields
 * back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class CyberspacePromotionEntranceItemView$$ViewBinder<T extends CyberspacePromotionEntranceItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the layout, instead of leaving the
        // field null.
        view = finder.findRequiredView(source, R.id.iconView, "field 'iconView'");
        target.iconView = finder.castView(view, R.id.iconView, "field 'iconView'");
        view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = finder.castView(view, R.id.textView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.tipView, "field 'tipView'");
        target.tipView = finder.castView(view, R.id.tipView, "field 'tipView'");
    }

    @Override public void unbind(T target) {
        target.iconView = null;
        target.textView = null;
        target.tipView = null;
    }
}
