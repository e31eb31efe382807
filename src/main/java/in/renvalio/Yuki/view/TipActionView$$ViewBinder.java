/*
 * Connects TipActionView's fields and click handler to the views inflated inside it. bind looks up
 * each required id in source, casts it into the matching field, and routes taps on followBtn to
 * follow(). unbind clears the same three fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class TipActionView$$ViewBinder<T extends in.renvalio.Yuki.view.TipActionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
    // The id followBtn fills the field named actionButton. The description string names both the
    // field and the method, so a missing-view error points at both.
    view = finder.findRequiredView(source, R.id.followBtn, "field 'actionButton' and method 'follow'");
    target.actionButton = finder.castView(view, R.id.followBtn, "field 'actionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.follow();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.subtitleView = null;
    target.actionButton = null;
  }
}
