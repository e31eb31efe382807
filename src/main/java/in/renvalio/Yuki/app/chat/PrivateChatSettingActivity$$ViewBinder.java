/*
 * Connects PrivateChatSettingActivity to its layout. bind finds the push switch, report button and
 * background button in the source and stores the first two in the activity's fields. It routes
 * each click through a debouncing listener to the matching activity method. unbind clears only
 * those two fields, since the background button has no field.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class PrivateChatSettingActivity$$ViewBinder<T extends PrivateChatSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error that findRequiredView raises when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.pushSwitch, "field 'pushSwitch' and method 'pushSwitch'");
    target.pushSwitch = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pushSwitch();
        }
      });
    view = finder.findRequiredView(source, R.id.reportButton, "field 'reportButton' and method 'reportConservation'");
    // The found view is cast to TextView to match the reportButton field type.
    target.reportButton = finder.castView(view, R.id.reportButton, "field 'reportButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.reportConservation();
        }
      });
    view = finder.findRequiredView(source, R.id.conversationBgButton, "method 'setBg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setBg();
        }
      });
  }

  @Override public void unbind(T target) {
    target.pushSwitch = null;
    target.reportButton = null;
  }
}
