/*
 * Binds ChatGroupView's six annotated fields to the children of view_chat_group and clears them on
 * unbind. Typed children go through findRequiredView and then castView, while seperate and
 * bottomSepLine are plain Views and are assigned directly. Each description string names its field
 * in ButterKnife's error when the id is missing. ChatGroupView.init triggers bind with the view as
 * both target and source.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ChatGroupView$$ViewBinder<T extends in.renvalio.Yuki.view.search.ChatGroupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.flagView, "field 'flagView'");
    target.flagView = finder.castView(view, R.id.flagView, "field 'flagView'");
    view = finder.findRequiredView(source, R.id.introView, "field 'introView'");
    target.introView = finder.castView(view, R.id.introView, "field 'introView'");
    target.seperate = finder.findRequiredView(source, R.id.seperate, "field 'seperate'");
    target.bottomSepLine = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
  }

  /**
   * Nulls the same six fields bind set; keep the two methods in step when fields change.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.titleTextView = null;
    target.flagView = null;
    target.introView = null;
    target.seperate = null;
    target.bottomSepLine = null;
  }
}
