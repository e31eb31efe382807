/*
 * Looks up each view the ShareNaviTabs layout needs in the given source, stores it on the target's
 * fields and wires the back button to target.back(). unbind clears the same fields so the views
 * can be released.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ShareNaviTabs$$ViewBinder<T extends ShareNaviTabs> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id makes bind fail instead of leaving a null field.
   * ShareNaviTabs passes itself as the source view tree to search.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = view;
    view = finder.findRequiredView(source, R.id.naviBackBtn, "field 'leftView' and method 'back'");
    target.leftView = finder.castView(view, R.id.naviBackBtn, "field 'leftView'");
    // A debouncing listener drops clicks that follow one another too closely, so a double tap
    // calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.naviRightBtn, "field 'rightView'");
    target.rightView = finder.castView(view, R.id.naviRightBtn, "field 'rightView'");
    view = finder.findRequiredView(source, R.id.naviRightText, "field 'rightTextView'");
    target.rightTextView = finder.castView(view, R.id.naviRightText, "field 'rightTextView'");
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'underlineView'");
    target.underlineView = view;
    // The three tab containers, labels and underline views are stored in parallel arrays ordered
    // tab0, tab1, tab2, so index i in each array refers to the same tab.
    target.tabViews = ButterKnife.Finder.arrayOf(finder.<View>findRequiredView(source, R.id.tab0, "field 'tabViews'"), finder.<View>findRequiredView(source, R.id.tab1, "field 'tabViews'"), finder.<View>findRequiredView(source, R.id.tab2, "field 'tabViews'"));
    target.textViews = ButterKnife.Finder.arrayOf(finder.<TextView>findRequiredView(source, R.id.tab0Text, "field 'textViews'"), finder.<TextView>findRequiredView(source, R.id.tab1Text, "field 'textViews'"), finder.<TextView>findRequiredView(source, R.id.tab2Text, "field 'textViews'"));
    target.underlines = ButterKnife.Finder.arrayOf(finder.<View>findRequiredView(source, R.id.tab0Underline, "field 'underlines'"), finder.<View>findRequiredView(source, R.id.tab1Underline, "field 'underlines'"), finder.<View>findRequiredView(source, R.id.tab2Underline, "field 'underlines'"));
  }

  /**
   * Sets every field that bind assigned back to null; the target cannot reach its views again
   * until it is bound anew.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.leftView = null;
    target.rightView = null;
    target.rightTextView = null;
    target.underlineView = null;
    target.tabViews = null;
    target.textViews = null;
    target.underlines = null;
  }
}
