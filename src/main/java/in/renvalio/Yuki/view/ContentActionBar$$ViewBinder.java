/*
 * Connects the six views of a ContentActionBar by id: the three buttons are stored as plain views,
 * while the three count views are cast to their fields' declared type. Every lookup is required,
 * so a layout missing any of these ids fails binding; unbind clears all six fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ContentActionBar$$ViewBinder<T extends ContentActionBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No cast is needed here because the button fields are declared as View.
    view = finder.findRequiredView(source, R.id.commentButton, "field 'commentButton'");
    target.commentButton = view;
    view = finder.findRequiredView(source, R.id.voteButton, "field 'voteButton'");
    target.voteButton = view;
    view = finder.findRequiredView(source, R.id.repostButton, "field 'repostButton'");
    target.repostButton = view;
    view = finder.findRequiredView(source, R.id.commentCountView, "field 'commentCountView'");
    target.commentCountView = finder.castView(view, R.id.commentCountView, "field 'commentCountView'");
    view = finder.findRequiredView(source, R.id.voteCountView, "field 'voteCountView'");
    target.voteCountView = finder.castView(view, R.id.voteCountView, "field 'voteCountView'");
    view = finder.findRequiredView(source, R.id.repostCountView, "field 'repostCountView'");
    target.repostCountView = finder.castView(view, R.id.repostCountView, "field 'repostCountView'");
  }

  /**
   * Clears exactly the fields that bind set.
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
