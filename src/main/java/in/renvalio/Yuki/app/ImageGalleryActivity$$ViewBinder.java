/*
 * Wires the gallery screen's layout views into the fields of an ImageGalleryActivity and routes
 * their clicks to its handler methods. bind looks up each required view by id in the source and
 * assigns it to the matching field. For the four clickable ids, it also attaches a debouncing
 * listener that calls the activity method. unbind nulls the same fields afterwards. bind must run
 * after the layout is inflated, because findRequiredView throws when an id is absent.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.peterson.view.ExtendedViewPager;

public class ImageGalleryActivity$$ViewBinder<T extends ImageGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // One view serves as both the eatButton field and the click target for forbiddenImage. The
    // description string is used only in the error if the id is missing.
    view = finder.findRequiredView(source, R.id.forbiddenImage, "field 'eatButton' and method 'forbiddenImage'");
    target.eatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forbiddenImage();
      }
    });
    view = finder.findRequiredView(source, R.id.forbiddenText, "field 'forbiddenText'");
    target.forbiddenText = view;
    view = finder.findRequiredView(source, R.id.originBtn, "field 'originButton' and method 'seeOrigin'");
    target.originButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.seeOrigin();
      }
    });
    view = finder.findRequiredView(source, R.id.originText, "field 'originText'");
    target.originText = view;
    view = finder.findRequiredView(source, R.id.reportBtn, "field 'reportBtn' and method 'report'");
    target.reportBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.report();
      }
    });
    view = finder.findRequiredView(source, R.id.reportText, "field 'reportText'");
    target.reportText = view;
    // The download button gets only a click handler and is stored in no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.downloadBtn, "method 'download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.download();
      }
    });
  }

  /**
   * Clears every field that bind assigned; the click listeners set on those views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.eatButton = null;
    target.forbiddenText = null;
    target.originButton = null;
    target.originText = null;
    target.reportBtn = null;
    target.reportText = null;
  }
}
