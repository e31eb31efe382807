/*
 * Binds SearchAnimesView's five fields and wires the footer view's click to showMoreAnimes, then
 * nulls the fields on unbind. The footer is looked up once and serves as both a field and a click
 * source, which is why its description names both. The listener is ButterKnife's
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. The anonymous listener keeps a
 * reference to the target through the final parameter.
 */
package in.renvalio.Yuki.view.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class SearchAnimesView$$ViewBinder<T extends in.renvalio.Yuki.view.search.SearchAnimesView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    target.animeTipView = finder.findRequiredView(source, R.id.animeTipView, "field 'animeTipView'");
    view = finder.findRequiredView(source, R.id.animeTipTextView, "field 'animeTipTextView'");
    target.animeTipTextView = finder.castView(view, R.id.animeTipTextView, "field 'animeTipTextView'");
    view = finder.findRequiredView(source, R.id.animesLayout, "field 'animesLayout'");
    target.animesLayout = finder.castView(view, R.id.animesLayout, "field 'animesLayout'");
    view = finder.findRequiredView(source, R.id.animeFooterView, "field 'animeFooterView' and method 'showMoreAnimes'");
    target.animeFooterView = finder.castView(view, R.id.animeFooterView, "field 'animeFooterView'");
    // The listener is set on the footer view itself; unbind below only nulls fields and does not
    // touch it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showMoreAnimes();
        }
      });
  }

  /**
   * Clears the five fields bind assigned; showMoreAnimes itself does not read any of them.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.animeTipView = null;
    target.animeTipTextView = null;
    target.animesLayout = null;
    target.animeFooterView = null;
  }
}
