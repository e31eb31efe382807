/*
 * Binds the dialog's stampContainer field to the view with that id in the given source, and sets
 * it back to null on unbind.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCommentAddStampDialog$$ViewBinder<T extends in.renvalio.Yuki.view.ep.EpCommentAddStampDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, rather than
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.stampContainer, "field 'stampContainer'");
    target.stampContainer = finder.castView(view, R.id.stampContainer, "field 'stampContainer'");
  }

  @Override public void unbind(T target) {
    target.stampContainer = null;
  }
}
