/*
 * Wires the chat group settings screen's views to its activity. The push switch and the edit
 * button are stored in fields and also get click handlers, while the quit button only gets a click
 * handler, which is why unbind clears just two fields.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ImageButtonView;

public class ChatGroupSettingActivity$$ViewBinder<T extends ChatGroupSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pushSwitch, "field 'pushSwitch' and method 'pushSetting'");
    target.pushSwitch = finder.castView(view, R.id.pushSwitch, "field 'pushSwitch'");
    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // being handled, so a quick double tap calls pushSetting once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.pushSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.modifyButton, "field 'modifyButton' and method 'modify'");
    target.modifyButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.modify();
        }
      });
    view = finder.findRequiredView(source, R.id.quitButton, "method 'quit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.quit();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.pushSwitch = null;
    target.modifyButton = null;
  }
}
