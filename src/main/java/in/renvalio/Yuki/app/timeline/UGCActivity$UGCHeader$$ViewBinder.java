/*
 * Binds the header views of UGCActivity.UGCHeader from the inflated header layout and wires the
 * three count labels to the header's tab methods. Each id must be present, or bind fails with the
 * quoted description. The reply, repost and vote count views also get click listeners that call
 * selectReply, selectRepost and selectVote on the target. The three selected-line views are stored
 * as plain Views without a cast. unbind nulls all eight fields.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class UGCActivity$UGCHeader$$ViewBinder<T extends in.renvalio.Yuki.app.timeline.UGCActivity.UGCHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timelinePostView, "field 'ugcView'");
    target.ugcView = finder.castView(view, R.id.timelinePostView, "field 'ugcView'");
    view = finder.findRequiredView(source, R.id.groupEntranceView, "field 'groupEntranceView'");
    target.groupEntranceView = finder.castView(view, R.id.groupEntranceView, "field 'groupEntranceView'");
    // This view is used both as a field and as a click target, so the description names both uses
    // in case the view is missing.
    view = finder.findRequiredView(source, R.id.replyCountTextView, "field 'replyCountView' and method 'selectReply'");
    target.replyCountView = finder.castView(view, R.id.replyCountTextView, "field 'replyCountView'");
    // The debouncing listener drops a click that arrives before an earlier one has been handled,
    // so a double tap starts only one tab reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectReply();
      }
    });
    view = finder.findRequiredView(source, R.id.repostCountTextView, "field 'repostCountView' and method 'selectRepost'");
    target.repostCountView = finder.castView(view, R.id.repostCountTextView, "field 'repostCountView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectRepost();
      }
    });
    view = finder.findRequiredView(source, R.id.voteCountTextView, "field 'voteCountView' and method 'selectVote'");
    target.voteCountView = finder.castView(view, R.id.voteCountTextView, "field 'voteCountView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectVote();
      }
    });
    view = finder.findRequiredView(source, R.id.replyListSelectedLine, "field 'replyListSelectedLine'");
    // The field is declared as View, so the found view is assigned without castView.
    target.replyListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.repostListSelectedLine, "field 'repostListSelectedLine'");
    target.repostListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.voteListSelectedLine, "field 'voteListSelectedLine'");
    target.voteListSelectedLine = view;
  }

  @Override public void unbind(T target) {
    target.ugcView = null;
    target.groupEntranceView = null;
    target.replyCountView = null;
    target.repostCountView = null;
    target.voteCountView = null;
    target.replyListSelectedLine = null;
    target.repostListSelectedLine = null;
    target.voteListSelectedLine = null;
  }
}
