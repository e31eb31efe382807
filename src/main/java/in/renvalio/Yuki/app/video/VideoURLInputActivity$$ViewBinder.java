/*
 * Connects VideoURLInputActivity to its layout: bind finds the navigation bar, URL field and next
 * button by id, stores each in the matching target field and sends button clicks to
 * onNextBtnClick, while unbind clears the three fields.
 */
package in.renvalio.Yuki.app.video;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class VideoURLInputActivity$$ViewBinder<T extends VideoURLInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.urlInputView, "field 'urlInputView'");
    target.urlInputView = finder.castView(view, R.id.urlInputView, "field 'urlInputView'");
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
    // Debouncing collapses clicks that land in quick succession into one, so a fast double tap
    // does not start two URL checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.urlInputView = null;
    target.nextBtn = null;
  }
}
