/*
 * Looks up the child with id tipTextView, casts it to a text view and stores it in the tip view's
 * field, failing with the quoted name if it is absent; unbind nulls the field.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchTipView$$ViewBinder<T extends in.renvalio.Yuki.view.SearchTipView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
    target.tipTextView = (TextView) finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
  }

  @Override public void unbind(T target) {
    target.tipTextView = null;
  }
}
