/*
 * Wires an EpCommentSimpleView's annotated fields to the views of its inflated layout, and clears
 * them again. bind looks up each id, casts the view to the field's declared type, and gives
 * hotSepLine a debounced click listener that calls showHotCommentList on the target. unbind sets
 * every bound field back to null so the target no longer refers to those views.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class EpCommentSimpleView$$ViewBinder<T extends in.renvalio.Yuki.view.ep.EpCommentSimpleView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so an id absent from the layout fails right here with the
    // description string naming the field, instead of leaving a null field to crash later.
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.userImage, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.commentText, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.commentText, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.diggText, "field 'diggText'");
    target.diggText = finder.castView(view, R.id.diggText, "field 'diggText'");
    view = finder.findRequiredView(source, R.id.stampText, "field 'stampText'");
    target.stampText = finder.castView(view, R.id.stampText, "field 'stampText'");
    // The three separator lines are declared as plain View, so they are assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view;
    view = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.hotSepLine, "field 'hotSepLine' and method 'showHotCommentList'");
    target.hotSepLine = view;
    // The debounced listener lets repeated taps in quick succession call showHotCommentList only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.showHotCommentList();
      }
    });
    view = finder.findRequiredView(source, R.id.stampImageView, "field 'stampImageView'");
    target.stampImageView = finder.castView(view, R.id.stampImageView, "field 'stampImageView'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same eleven fields that bind assigned.
    target.userImage = null;
    target.userName = null;
    target.time = null;
    target.contentView = null;
    target.commentText = null;
    target.diggText = null;
    target.stampText = null;
    target.bottomSepLine = null;
    target.bottomLine = null;
    target.hotSepLine = null;
    target.stampImageView = null;
  }
}
