/*
 * Copies seven child views out of RepostContentView's inflated layout into its package-visible
 * fields, and `unbind` sets them back to null. `findRequiredView` fails with an error if an id is
 * absent, and the description string names the field in that error. `castView` converts each view
 * to its field's declared type.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.HyperlinkTextView;

public class RepostContentView$$ViewBinder<T extends in.renvalio.Yuki.view.timeline.RepostContentView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");

    view = finder.findRequiredView(source, R.id.relatedContainer, "field 'relatedContainer'");
    target.relatedContainer = finder.castView(view, R.id.relatedContainer, "field 'relatedContainer'");

    view = finder.findRequiredView(source, R.id.verticalLine, "field 'verticalLine'");
    // `verticalLine` and `repostVoteReplyCountView` are declared as plain View, so the found view
    // is assigned without a cast.
    target.verticalLine = view;

    view = finder.findRequiredView(source, R.id.repostVoteReplyCountView, "field 'repostVoteReplyCountView'");
    target.repostVoteReplyCountView = view;

    view = finder.findRequiredView(source, R.id.repostCountView, "field 'repostCountView'");
    target.repostCountView = finder.castView(view, R.id.repostCountView, "field 'repostCountView'");

    view = finder.findRequiredView(source, R.id.voteCountView, "field 'voteCountView'");
    target.voteCountView = finder.castView(view, R.id.voteCountView, "field 'voteCountView'");

    view = finder.findRequiredView(source, R.id.replyCountView, "field 'replyCountView'");
    target.replyCountView = finder.castView(view, R.id.replyCountView, "field 'replyCountView'");
  }

  /**
   * Clears every field bound above so the target keeps no references to its child views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.textView = null;
    target.relatedContainer = null;
    target.verticalLine = null;
    target.repostVoteReplyCountView = null;
    target.repostCountView = null;
    target.voteCountView = null;
    target.replyCountView = null;
  }
}
