/*
 * Looks up TabBar's inner view and its tab container by required id in the source, casting the
 * container to LinearLayout. unbind nulls both fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TabBar$$ViewBinder<T extends TabBar> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.innerView = null;
    target.container = null;
  }
}
