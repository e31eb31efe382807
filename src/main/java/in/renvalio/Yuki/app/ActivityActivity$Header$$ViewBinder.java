/*
 * Wires ActivityActivity.Header to its inflated header layout. bind finds ten required views by
 * id, storing the three detail views and three count TextViews with casts and the four line Views
 * as plain Views. A click on any of the three count TextViews calls that header's matching tab
 * method. unbind nulls every field bind set, but the click listeners stay attached to the views.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.timeline.ActivityGameGiftView;
import in.renvalio.Yuki.view.timeline.ActivityGamePromotionView;
import in.renvalio.Yuki.view.timeline.ActivityRepostDetailView;

public class ActivityActivity$Header$$ViewBinder<T extends ActivityActivity.Header> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activityView, "field 'activityView'");
    target.activityView = finder.castView(view, R.id.activityView, "field 'activityView'");
    view = finder.findRequiredView(source, R.id.activityGamePromotionView, "field 'activityGamePromotionView'");
    target.activityGamePromotionView = finder.castView(view, R.id.activityGamePromotionView, "field 'activityGamePromotionView'");
    view = finder.findRequiredView(source, R.id.activityGameGiftView, "field 'activityGameGiftView'");
    target.activityGameGiftView = finder.castView(view, R.id.activityGameGiftView, "field 'activityGameGiftView'");
    // The description names both the field and the click method because this one id feeds both;
    // the same view is cast into the field and then given the listener.
    view = finder.findRequiredView(source, R.id.replyCountTextView, "field 'replyCountView' and method 'selectReply'");
    target.replyCountView = finder.castView(view, R.id.replyCountTextView, "field 'replyCountView'");
    // The debouncing listener lets one click through and drops further clicks until its posted
    // re-enable runs, so a fast double tap does not switch tabs and reload the reply list twice.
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
    // The selection lines and separator are stored as plain Views, so no cast is needed; only
    // their presence in the layout is checked.
    view = finder.findRequiredView(source, R.id.replyListSelectedLine, "field 'replyListSelectedLine'");
    target.replyListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.repostListSelectedLine, "field 'repostListSelectedLine'");
    target.repostListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.voteListSelectedLine, "field 'voteListSelectedLine'");
    target.voteListSelectedLine = view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
  }

  /**
   * Clears the same ten fields bind set.
   */
  @Override public void unbind(T target) {
    target.activityView = null;
    target.activityGamePromotionView = null;
    target.activityGameGiftView = null;
    target.replyCountView = null;
    target.repostCountView = null;
    target.voteCountView = null;
    target.replyListSelectedLine = null;
    target.repostListSelectedLine = null;
    target.voteListSelectedLine = null;
    target.seperateLine = null;
  }
}
