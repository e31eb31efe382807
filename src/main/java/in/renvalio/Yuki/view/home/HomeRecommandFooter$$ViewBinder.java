/*
 * Connects a HomeRecommandFooter to its inflated layout, storing innerView, seperateLine and
 * allCategoryButton on the target and clearing them in unbind. allCategoryButton also gets a
 * debouncing click listener that calls showAllCategory. findRequiredView fails if any of the ids
 * is missing.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class HomeRecommandFooter$$ViewBinder<T extends HomeRecommandFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.allCategoryButton, "field 'allCategoryButton' and method 'showAllCategory'");
    target.allCategoryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAllCategory();
      }
    });
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.seperateLine = null;
    target.allCategoryButton = null;
  }
}
