/*
 * Wires the third intro page's close and next buttons to the fragment's handlers. bind looks up
 * each view by id, failing with the quoted method name if it is missing, and installs a debouncing
 * click listener. unbind has nothing to release because no fields are stored.
 */
package in.renvalio.Yuki.app.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ThirdIntroFragment$$ViewBinder<T extends ThirdIntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.closeBtn, "method 'onCloseBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nextBtn, "method 'onNextBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
