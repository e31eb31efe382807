/*
 * Assigns the section title view's container and text fields from the children with ids innerView
 * and titleView. Each child is found and cast, or else binding stops with the quoted field name.
 * Unbind clears both references so the views can be released.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchSectionTitleView$$ViewBinder<T extends in.renvalio.Yuki.view.SearchSectionTitleView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = (LinearLayout) finder.castView(view, R.id.innerView, "field 'innerView'");
    view = (View) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.titleView, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.titleView = null;
  }
}
