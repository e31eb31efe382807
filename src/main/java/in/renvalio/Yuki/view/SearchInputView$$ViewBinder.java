/*
 * Wires the search input view's two fields to the children with ids searchInput and searchButton,
 * in that order. A missing child or wrong type stops binding with the quoted field name, and
 * unbind sets both fields back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchInputView$$ViewBinder<T extends in.renvalio.Yuki.view.SearchInputView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.searchInput, "field 'searchInput'");
    target.searchInput = (EditText) finder.castView(view, R.id.searchInput, "field 'searchInput'");
    view = (View) finder.findRequiredView(source, R.id.searchButton, "field 'searchButton'");
    target.searchButton = (TextView) finder.castView(view, R.id.searchButton, "field 'searchButton'");
  }

  @Override public void unbind(T target) {
    target.searchInput = null;
    target.searchButton = null;
  }
}
