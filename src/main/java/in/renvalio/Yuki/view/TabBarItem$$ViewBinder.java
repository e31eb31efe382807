/*
 * Resolves TabBarItem's title, cast to TextButtonView, and its underline by required id lookups in
 * the source. unbind clears both fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TabBarItem$$ViewBinder<T extends TabBarItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextButtonView) finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.underline, "field 'underline'");
    // The underline needs no cast and is stored as a plain View.
    target.underline = view;
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
    target.underline = null;
  }
}
