/*
 * Binds the report row's check mark, type label and two separator lines by resource id to the
 * UserReportItemView fields. Only the label is cast to TextView; the other three are stored as
 * plain Views. unbind nulls every reference.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserReportItemView$$ViewBinder<T extends UserReportItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = view;
    view = finder.findRequiredView(source, R.id.reportTypeTextView, "field 'reportTypeTextView'");
    target.reportTypeTextView = finder.castView(view, R.id.reportTypeTextView, "field 'reportTypeTextView'");
    view = finder.findRequiredView(source, R.id.topSepLine, "field 'topSepLine'");
    target.topSepLine = view;
    view = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view;
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.reportTypeTextView = null;
    target.topSepLine = null;
    target.bottomSepLine = null;
  }
}
