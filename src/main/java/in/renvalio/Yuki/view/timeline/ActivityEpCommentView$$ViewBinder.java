/*
 * Wires the six children of an ActivityEpCommentView to its fields: the user header, hyperlink
 * text, episode card, action bar, and the recommend and stick badges. The two badges are kept as
 * plain View. Every other lookup is required and cast to the field's type, so a layout lacking one
 * of these ids fails when bind runs rather than later. unbind sets all six fields back to null.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityEpCommentView$$ViewBinder<T extends in.renvalio.Yuki.view.timeline.ActivityEpCommentView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.relatedEpView, "field 'relatedEpView'");
    target.relatedEpView = finder.castView(view, R.id.relatedEpView, "field 'relatedEpView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.relatedEpView = null;
    target.actionView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
