/*
 * Wires SettingActivity's views: bind looks up the ad settings container and four ad choice
 * buttons in the source, storing the container on the target and routing each button click to the
 * matching target method, and unbind clears the stored field again.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call passes a description of the field or method it serves, for use in
   * the error raised when the id is absent. The listeners are DebouncingOnClickListener instances,
   * so a rapid second tap is dropped rather than calling the handler twice.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_setting_container, "field 'adSettingContainer'");
    target.adSettingContainer = view;
    view = finder.findRequiredView(source, R.id.baidu, "method 'onBaiduClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBaiduClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tencent, "method 'onTencentClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTencentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.local, "method 'onLocalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.none, "method 'onNoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNoneClick();
      }
    });
  }

  /**
   * Only the field is cleared. The click listeners set in bind stay on their views and keep a
   * reference to the target.
   */
  @Override public void unbind(T target) {
    target.adSettingContainer = null;
  }
}
