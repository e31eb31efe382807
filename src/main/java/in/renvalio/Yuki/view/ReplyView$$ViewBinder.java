/*
 * Binds the user header, the reply text, the quoted related reply, the two divider views, the
 * image grid and the vote counter into ReplyView, and clears them on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ReplyView$$ViewBinder<T extends ReplyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // userView, textView, relatedReplyView, imageGridView and voteView are cast to their field
    // types. seperateLine and bottomBorder stay plain views.
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.relatedReplyView, "field 'relatedReplyView'");
    target.relatedReplyView = finder.castView(view, R.id.relatedReplyView, "field 'relatedReplyView'");
    // Both divider views are required, since ReplyView toggles one against the other.
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.bottomBorder, "field 'bottomBorder'");
    target.bottomBorder = view;
    // The image grid is bound even for replies without images. ReplyView hides it in that case.
    view = finder.findRequiredView(source, R.id.imageGridView, "field 'imageGridView'");
    target.imageGridView = finder.castView(view, R.id.imageGridView, "field 'imageGridView'");
    view = finder.findRequiredView(source, R.id.voteView, "field 'voteView'");
    target.voteView = finder.castView(view, R.id.voteView, "field 'voteView'");
  }

  /**
   * All seven fields are nulled, so setUp and onClick cannot run after unbinding without
   * rebinding.
   */
  @Override public void unbind(T target) {
    target.userView = null;
    target.textView = null;
    target.relatedReplyView = null;
    target.seperateLine = null;
    target.bottomBorder = null;
    target.imageGridView = null;
    target.voteView = null;
  }
}
