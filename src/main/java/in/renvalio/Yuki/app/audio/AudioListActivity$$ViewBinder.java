/*
 * Binds AudioListActivity's view pager, footer bar, view stub and navigation tabs to their layout
 * views and wires the post button to selectUploadType. Every lookup is required, so a layout
 * lacking any of these ids fails at bind time; unbind clears the four fields but not the post
 * button's listener.
 */
package in.renvalio.Yuki.app.audio;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class AudioListActivity$$ViewBinder<T extends AudioListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.footerBar, "field 'footerBar'");
    target.footerBar = view;
    view = finder.findRequiredView(source, R.id.stub, "field 'viewStub'");
    target.viewStub = finder.castView(view, R.id.stub, "field 'viewStub'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviTabs'");
    target.naviTabs = finder.castView(view, R.id.navi, "field 'naviTabs'");
    // The post button has no field of its own; it only gets a debouncing click listener that calls
    // selectUploadType.
    view = finder.findRequiredView(source, R.id.postButton, "method 'selectUploadType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectUploadType();
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.footerBar = null;
    target.viewStub = null;
    target.naviTabs = null;
  }
}
