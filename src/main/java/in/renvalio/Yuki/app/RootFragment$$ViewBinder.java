/*
 * Binds a RootFragment's views from a source: four tab-bar buttons each get a field and a
 * debounced click handler that calls the matching method on the fragment, while the avatar view
 * and bottom banner get fields only. bind must run before any of these fields are used, and unbind
 * clears all six fields again.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class RootFragment$$ViewBinder<T extends in.renvalio.Yuki.app.RootFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails here with the quoted description in the error
   * message. The single view variable is reused, so each listener is attached before the next
   * lookup replaces it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabbar_btn_timeline, "field 'timelineButton' and method 'timelineClick'");
    target.timelineButton = finder.castView(view, R.id.tabbar_btn_timeline, "field 'timelineButton'");
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap calls timelineClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.timelineClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabbar_btn_wave, "field 'waveButton' and method 'waveClick'");
    target.waveButton = finder.castView(view, R.id.tabbar_btn_wave, "field 'waveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.waveClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabbar_btn_cyber_space, "field 'cyberspaceButton' and method 'cyberspaceClick'");
    target.cyberspaceButton = finder.castView(view, R.id.tabbar_btn_cyber_space, "field 'cyberspaceButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cyberspaceClick(p0);
      }
    });
    // The home tab id is bound to animeButton and animeClick.
    view = finder.findRequiredView(source, R.id.tabbar_btn_home, "field 'animeButton' and method 'animeClick'");
    target.animeButton = finder.castView(view, R.id.tabbar_btn_home, "field 'animeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.animeClick(p0);
      }
    });
    // Only fields are bound for these two views, with no click handlers.
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.bottom_banner, "field 'bottomBanner'");
    target.bottomBanner = finder.castView(view, R.id.bottom_banner, "field 'bottomBanner'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references after unbinding; fields must
   * be re-bound before reuse.
   */
  @Override public void unbind(T target) {
    target.timelineButton = null;
    target.waveButton = null;
    target.cyberspaceButton = null;
    target.animeButton = null;
    target.avatarView = null;
    target.bottomBanner = null;
  }
}
