/*
 * Connects the six view fields of the push settings screen to their views by id, and later clears
 * them. bind looks up each view through the finder, which requires the id to be present, and casts
 * only the container to LinearLayout. unbind sets all six fields back to null so the screen's
 * views are no longer referenced after unbinding.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PushSettingActivity$$ViewBinder<T extends PushSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.soundSection, "field 'soundSection'");
    target.soundSection = view;
    view = finder.findRequiredView(source, R.id.vibrateSection, "field 'vibrateSection'");
    target.vibrateSection = view;
    view = finder.findRequiredView(source, R.id.groupChatSection, "field 'groupChatSection'");
    target.groupChatSection = view;
    view = finder.findRequiredView(source, R.id.privateChatSection, "field 'privateChatSection'");
    target.privateChatSection = view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    // Only the container needs a cast, because it is the only field typed narrower than View; a
    // view with this id of another type fails here.
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.loginRequiredSection, "field 'loginRequiredSection'");
    target.loginRequiredSection = view;
  }

  @Override public void unbind(T target) {
    target.soundSection = null;
    target.vibrateSection = null;
    target.groupChatSection = null;
    target.privateChatSection = null;
    target.container = null;
    target.loginRequiredSection = null;
  }
}
