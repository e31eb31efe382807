/*
 * Connects a LightContentActionBar to its inflated layout. The bind method looks up six child
 * views by id and stores them in the bar's package-private fields, and unbind clears the same six
 * fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class LightContentActionBar$$ViewBinder<T extends in.renvalio.Yuki.view.LightContentActionBar> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is absent under
   * source, so the layout must contain all six ids. The three buttons are kept as plain Views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commentButton, "field 'commentButton'");
    target.commentButton = view;
    view = finder.findRequiredView(source, R.id.voteButton, "field 'voteButton'");
    target.voteButton = view;
    view = finder.findRequiredView(source, R.id.repostButton, "field 'repostButton'");
    target.repostButton = view;
    view = finder.findRequiredView(source, R.id.commentCountView, "field 'commentCountView'");
    // The three count views also pass through castView, which checks that the found view really is
    // a TextView before it is assigned.
    target.commentCountView = finder.<TextView>castView(view, R.id.commentCountView, "field 'commentCountView'");
    view = finder.findRequiredView(source, R.id.voteCountView, "field 'voteCountView'");
    target.voteCountView = finder.<TextView>castView(view, R.id.voteCountView, "field 'voteCountView'");
    view = finder.findRequiredView(source, R.id.repostCountView, "field 'repostCountView'");
    target.repostCountView = finder.<TextView>castView(view, R.id.repostCountView, "field 'repostCountView'");
  }

  /**
   * Clears all six references so the bar no longer holds the inflated children.
   */
  @Override public void unbind(T target) {
    target.commentButton = null;
    target.voteButton = null;
    target.repostButton = null;
    target.commentCountView = null;
    target.voteCountView = null;
    target.repostCountView = null;
  }
}
