/*
 * Connects a ListHeaderEntranceView to its layout. The bind method finds the icon, text and tip
 * views by id, checks each one's type with castView and stores it in the matching field.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ListHeaderEntranceView$$ViewBinder<T extends in.renvalio.Yuki.view.ListHeaderEntranceView> implements ButterKnife.ViewBinder<T> {
  /**
   * Binding fails with the quoted field name if any of the three ids is missing under source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconView, "field 'iconView'");
    target.iconView = finder.<ImageView>castView(view, R.id.iconView, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.<TextView>castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.tipView, "field 'tipView'");
    target.tipView = finder.<TextView>castView(view, R.id.tipView, "field 'tipView'");
  }

  /**
   * Clears the three view references.
   */
  @Override public void unbind(T target) {
    target.iconView = null;
    target.textView = null;
    target.tipView = null;
  }
}
