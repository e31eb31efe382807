/*
 * Binds the inner container, the users row and the footer of a SearchUsersView to its fields. It
 * also gives the footer a click listener that calls showMoreUsers on the target.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class SearchUsersView$$ViewBinder<T extends in.renvalio.Yuki.view.search.SearchUsersView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.usersLayout, "field 'usersLayout'");
    target.usersLayout = finder.castView(view, R.id.usersLayout, "field 'usersLayout'");
    view = finder.findRequiredView(source, R.id.userFooterView, "field 'userFooterView' and method 'showMoreUsers'");
    target.userFooterView = finder.castView(view, R.id.userFooterView, "field 'userFooterView'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap on the footer calls showMoreUsers once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showMoreUsers();
      }
    });
  }

  /**
   * Only the three fields are cleared. The click listener attached to the footer in bind stays on
   * that view.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.usersLayout = null;
    target.userFooterView = null;
  }
}
