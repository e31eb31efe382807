/*
 * Connects a ShareNaviBar to the eight child views of whichever navigation bar layout it inflated,
 * and wires the back button's click to the bar's back method. unbind nulls the fields only; the
 * listener set in bind stays on the back button.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ShareNaviBar$$ViewBinder<T extends ShareNaviBar> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, so the inflated bar layout must contain every
    // id listed here. naviBar, underlineView and naviSecondRightBtn are kept as plain View, so no
    // cast is made for them.
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = view;
    view = finder.findRequiredView(source, R.id.naviBackBtn, "field 'leftView' and method 'back'");
    target.leftView = finder.castView(view, R.id.naviBackBtn, "field 'leftView'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a runnable it posts to
    // the view re-enables them, so a quick double tap reaches target.back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.naviRightBtn, "field 'rightView'");
    target.rightView = finder.castView(view, R.id.naviRightBtn, "field 'rightView'");
    view = finder.findRequiredView(source, R.id.naviRightText, "field 'rightTextView'");
    target.rightTextView = finder.castView(view, R.id.naviRightText, "field 'rightTextView'");
    view = finder.findRequiredView(source, R.id.naviTextView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.naviTextView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'underlineView'");
    target.underlineView = view;
    view = finder.findRequiredView(source, R.id.naviSecondRightBtn, "field 'naviSecondRightBtn'");
    target.naviSecondRightBtn = view;
    view = finder.findRequiredView(source, R.id.navicloseBtn, "field 'leftSecondBtn'");
    target.leftSecondBtn = finder.castView(view, R.id.navicloseBtn, "field 'leftSecondBtn'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.leftView = null;
    target.rightView = null;
    target.rightTextView = null;
    target.titleView = null;
    target.underlineView = null;
    target.naviSecondRightBtn = null;
    target.leftSecondBtn = null;
  }
}
