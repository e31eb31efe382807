/*
 * Fills the episode info view's fields from its inflated layout and clears them on unbind. The
 * inner and content-wrapper containers are kept as plain views, while the text views are cast to
 * their field types. Every lookup is required, so a layout missing any of these ids fails to bind.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class EpInfoView$$ViewBinder<T extends EpInfoView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    ((EpInfoView) target).innerView = view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    ((EpInfoView) target).titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.postTimeView, "field 'postTimeView'");
    ((EpInfoView) target).postTimeView = finder.castView(view, R.id.postTimeView, "field 'postTimeView'");
    // The layout id itemCountView feeds the field named playCountView, so both names must change
    // together.
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    ((EpInfoView) target).playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.danmakuCountView, "field 'danmakuCountView'");
    ((EpInfoView) target).danmakuCountView = finder.castView(view, R.id.danmakuCountView, "field 'danmakuCountView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    ((EpInfoView) target).contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.contentWrapper, "field 'contentWrapper'");
    ((EpInfoView) target).contentWrapper = view;
  }

  /**
   * Nulls all seven fields that bind assigned.
   */
  @Override public void unbind(T target) {
    ((EpInfoView) target).innerView = null;
    ((EpInfoView) target).titleView = null;
    ((EpInfoView) target).postTimeView = null;
    ((EpInfoView) target).playCountView = null;
    ((EpInfoView) target).danmakuCountView = null;
    ((EpInfoView) target).contentView = null;
    ((EpInfoView) target).contentWrapper = null;
  }
}
