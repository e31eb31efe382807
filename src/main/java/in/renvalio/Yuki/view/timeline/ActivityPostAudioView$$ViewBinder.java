package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ActivityPostAudioView$$ViewBinder<T extends in.renvalio.Yuki.view.timeline.ActivityPostAudioView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in the source, or findRequiredView fails with an error naming the quoted
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.relatedAudioView, "field 'relatedAudioView'");
    target.relatedAudioView = finder.castView(view, R.id.relatedAudioView, "field 'relatedAudioView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.relatedAudioView = null;
    target.actionView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
