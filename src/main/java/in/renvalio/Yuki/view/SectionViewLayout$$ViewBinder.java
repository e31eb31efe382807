/*
 * Finds the child with id titleView, casts it to a text view and assigns it to the section
 * layout's title field, failing with the quoted name if it is absent; unbind clears it.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SectionViewLayout$$ViewBinder<T extends in.renvalio.Yuki.view.SectionViewLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.titleView, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
