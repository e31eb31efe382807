/*
 * Connects UIWidgetActivity to its layout. bind looks up three required views by resource id and
 * stores each in the matching field of the target. It then gives each view a debouncing click
 * listener that calls the matching dialog method. unbind clears the three fields again, so the
 * activity stops holding those views.
 */
package in.renvalio.Yuki.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UIWidgetActivity$$ViewBinder<T extends in.renvalio.Yuki.app.ui.UIWidgetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports a missing id with the quoted description, so a layout without this
    // view fails at bind time rather than leaving the field null.
    view = finder.findRequiredView(source, 2131493752, "field 'progressBtn' and method 'showProgressDialog'");
    target.progressBtn = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showProgressDialog();
      }
    });
    view = finder.findRequiredView(source, 2131493753, "field 'confirmDialogBtn' and method 'showConfirmDialog'");
    target.confirmDialogBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showConfirmDialog();
      }
    });
    view = finder.findRequiredView(source, 2131493754, "field 'menuBtn' and method 'showMenuDialog'");
    target.menuBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMenuDialog();
      }
    });
  }

  @Override public void unbind(T target) {
    target.progressBtn = null;
    target.confirmDialogBtn = null;
    target.menuBtn = null;
  }
}
