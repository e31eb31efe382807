/*
 * Wires a MenuPopup's annotated fields to views found under source, and sets them back to null on
 * unbind.
 */
package in.renvalio.Yuki.misc;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class MenuPopup$$ViewBinder<T extends MenuPopup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent, so every
    // listed id must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.maskView, "field 'maskView' and method 'hide'");
    target.maskView = view;
    // Tapping the mask calls the target's hide; the debouncing listener drops clicks that arrive
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hide();
      }
    });
    view = finder.findRequiredView(source, R.id.downloadButton, "field 'downloadButton'");
    // castView converts the found view to the field's Button type, again reporting the field if
    // that fails.
    target.downloadButton = finder.castView(view, R.id.downloadButton, "field 'downloadButton'");
    view = finder.findRequiredView(source, R.id.manageGroupButton, "field 'manageGroupButton'");
    target.manageGroupButton = finder.castView(view, R.id.manageGroupButton, "field 'manageGroupButton'");
    view = finder.findRequiredView(source, R.id.reportButton, "field 'reportButton'");
    target.reportButton = finder.castView(view, R.id.reportButton, "field 'reportButton'");
    view = finder.findRequiredView(source, R.id.applyGroupOwnerButton, "field 'applyGroupOwnerButton'");
    target.applyGroupOwnerButton = finder.castView(view, R.id.applyGroupOwnerButton, "field 'applyGroupOwnerButton'");
  }

  /**
   * Clears every reference that bind set, while the mask's click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.maskView = null;
    target.downloadButton = null;
    target.manageGroupButton = null;
    target.reportButton = null;
    target.applyGroupOwnerButton = null;
  }
}
