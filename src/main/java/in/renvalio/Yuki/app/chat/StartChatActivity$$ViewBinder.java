/*
 * Attaches click listeners to the three buttons of StartChatActivity, each calling one of its
 * navigation methods; unbind has nothing to clear because only listeners are set.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class StartChatActivity$$ViewBinder<T extends StartChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.followListButton, "method 'gotoFollowList'");
    // DebouncingOnClickListener blocks repeated clicks until the main thread runs its re-enable
    // step, so a fast double tap triggers one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFollowList();
      }
    });
    view = finder.findRequiredView(source, R.id.myGroupButton, "method 'gotoMyGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMyGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.searchGroupButton, "method 'gotoSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSearch();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
