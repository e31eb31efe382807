/*
 * Connects the five children of an ActivityCreateJoinGroupView to its fields: the user header, the
 * text, the group card and the two badge views. Every lookup is required, so a layout missing any
 * of these ids fails when bind runs. The two badges are stored as plain View with no cast. unbind
 * sets all five fields back to null.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.UserView;

public class ActivityCreateJoinGroupView$$ViewBinder<T extends in.renvalio.Yuki.view.timeline.ActivityCreateJoinGroupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.relatedGroupView, "field 'relatedGroupView'");
    target.relatedGroupView = finder.castView(view, R.id.relatedGroupView, "field 'relatedGroupView'");
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.relatedGroupView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
