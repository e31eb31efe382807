/*
 * Connects a ListTitleHeaderView's labelView field to the TextView with that id, checking its
 * type. On unbind the field is cleared.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ListTitleHeaderView$$ViewBinder<T extends in.renvalio.Yuki.view.ListTitleHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.labelView, "field 'labelView'");
    target.labelView = finder.<TextView>castView(view, R.id.labelView, "field 'labelView'");
  }

  @Override public void unbind(T target) {
    target.labelView = null;
  }
}
