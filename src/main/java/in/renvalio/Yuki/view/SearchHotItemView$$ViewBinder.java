/*
 * Binds the item view's text field to the child with id itemText, failing with the quoted field
 * name if that child is missing or of the wrong type, and clears the field again on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchHotItemView$$ViewBinder<T extends in.renvalio.Yuki.view.SearchHotItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.itemText, "field 'itemText'");
    target.itemText = (TextView) finder.castView(view, R.id.itemText, "field 'itemText'");
  }

  @Override public void unbind(T target) {
    target.itemText = null;
  }
}
