/*
 * Fills TabSwitchView's inner view and two arrays: the tab text views in tab 0, tab 1 order, and
 * the matching underlines in the same order. TabSwitchView uses the array index as the tab
 * position. unbind nulls all three fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TabSwitchView$$ViewBinder<T extends TabSwitchView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    target.textViews = ButterKnife.Finder.arrayOf((TextView) finder.findRequiredView(source, R.id.tab0Text, "field 'textViews'"), (TextView) finder.findRequiredView(source, R.id.tab1Text, "field 'textViews'"));
    target.underlines = ButterKnife.Finder.arrayOf((View) finder.findRequiredView(source, R.id.tab0Underline, "field 'underlines'"), (View) finder.findRequiredView(source, R.id.tab1Underline, "field 'underlines'"));
  }

  @Override
  public void unbind(T target) {
    target.innerView = null;
    target.textViews = null;
    target.underlines = null;
  }
}
