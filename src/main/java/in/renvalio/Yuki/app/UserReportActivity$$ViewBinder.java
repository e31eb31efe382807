/*
 * Copies the two views UserReportActivity needs from its inflated layout into its listView and
 * navi fields, and nulls both fields on unbind. findRequiredView fails at bind time if either id
 * is absent from the layout.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserReportActivity$$ViewBinder<T extends in.renvalio.Yuki.app.UserReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = finder.castView(view, R.id.navi, "field 'navi'");
  }
  @Override public void unbind(T target) {
    target.listView = null;
    target.navi = null;
  }
}
