/*
 * Binds the comment header's views and makes its three count labels work as tab switches. Each
 * label is looked up, cast to TextView and given a DebouncingOnClickListener that calls the
 * matching select method on the header. Quick repeat taps are dropped, so one tap gives one tab
 * switch and one reload. The three selected-line indicators and the separator are stored as plain
 * Views. unbind sets every field to null but leaves the click listeners on the views.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ep.EpCommentDetailView;

public class EpCommentActivity$EpCommentHeader$$ViewBinder<T extends EpCommentActivity.EpCommentHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commentDetailView, "field 'epCommentDetailView'");
    target.epCommentDetailView = finder.castView(view, R.id.commentDetailView, "field 'epCommentDetailView'");
    // The description names both the field and the click method, so an error for a missing label
    // reports both.
    view = finder.findRequiredView(source, R.id.replyCountTextView, "field 'replyCountView' and method 'selectReply'");
    target.replyCountView = finder.castView(view, R.id.replyCountTextView, "field 'replyCountView'");
    // target is final because the anonymous listener captures it, and a tap reaches
    // target.selectReply through it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectReply();
      }
    });
    view = finder.findRequiredView(source, R.id.repostCountTextView, "field 'repostCountView' and method 'selectRepost'");
    target.repostCountView = finder.castView(view, R.id.repostCountTextView, "field 'repostCountView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectRepost();
      }
    });
    view = finder.findRequiredView(source, R.id.voteCountTextView, "field 'voteCountView' and method 'selectVote'");
    target.voteCountView = finder.castView(view, R.id.voteCountTextView, "field 'voteCountView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectVote();
      }
    });
    // The underline views are only shown or hidden, so they need no cast.
    view = finder.findRequiredView(source, R.id.replyListSelectedLine, "field 'replyListSelectedLine'");
    target.replyListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.repostListSelectedLine, "field 'repostListSelectedLine'");
    target.repostListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.voteListSelectedLine, "field 'voteListSelectedLine'");
    target.voteListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
  }

  @Override public void unbind(T target) {
    target.epCommentDetailView = null;
    target.replyCountView = null;
    target.repostCountView = null;
    target.voteCountView = null;
    target.replyListSelectedLine = null;
    target.repostListSelectedLine = null;
    target.voteListSelectedLine = null;
    target.seperateLine = null;
  }
}
