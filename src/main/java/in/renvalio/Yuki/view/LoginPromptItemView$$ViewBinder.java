/*
 * Connects the two login buttons of a LoginPromptItemView to its weiboClick and qqClick methods.
 * Both buttons must exist under source or binding fails.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class LoginPromptItemView$$ViewBinder<T extends in.renvalio.Yuki.view.LoginPromptItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weiboButton, "method 'weiboClick'");
    // DebouncingOnClickListener drops further clicks that arrive before the next frame, so a quick
    // double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weiboClick();
      }
    });
    view = finder.findRequiredView(source, R.id.qqButton, "method 'qqClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.qqClick();
      }
    });
  }

  /**
   * There is nothing to clear, because the bind method stores no fields on the target.
   */
  @Override public void unbind(T target) {
  }
}
