/*
 * Connects RecordAudioEditInfoActivity's view fields and click handlers to its inflated layout.
 * bind looks up each id from source and stores the view on the target. For the cover, back and
 * submit views it also installs debouncing click listeners that call selectImage, back and
 * applyEdit. unbind later nulls the same ten fields, and bind must run after the layout is set
 * because every lookup is required.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class RecordAudioEditInfoActivity$$ViewBinder<T extends in.renvalio.Yuki.app.audio.RecordAudioEditInfoActivity> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * instead of leaving a field null; the quoted string names the field and method for that failure
   * message.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView' and method 'selectImage'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectImage();
        }
      });
    view = finder.findRequiredView(source, R.id.titleInput, "field 'titleInput'");
    target.titleInput = finder.castView(view, R.id.titleInput, "field 'titleInput'");
    view = finder.findRequiredView(source, R.id.introInput, "field 'introInput'");
    target.introInput = finder.castView(view, R.id.introInput, "field 'introInput'");
    view = finder.findRequiredView(source, R.id.saveProgressView, "field 'saveProgressView'");
    target.saveProgressView = finder.castView(view, R.id.saveProgressView, "field 'saveProgressView'");
    // The naviBackBtn id is stored in the field naviLeftBtn, and naviMoreButton further down goes
    // into naviRightBtn, so field and id names differ here.
    view = finder.findRequiredView(source, R.id.naviBackBtn, "field 'naviLeftBtn' and method 'back'");
    target.naviLeftBtn = finder.castView(view, R.id.naviBackBtn, "field 'naviLeftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'naviRightBtn' and method 'applyEdit'");
    target.naviRightBtn = finder.castView(view, R.id.naviMoreButton, "field 'naviRightBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Unlike the other two handlers, applyEdit receives the clicked view as its argument.
          target.applyEdit(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.naviTextView, "field 'naviTextView'");
    target.naviTextView = finder.castView(view, R.id.naviTextView, "field 'naviTextView'");
    // The three share views are assigned as plain View without a cast, matching their View field
    // types.
    view = finder.findRequiredView(source, R.id.timelineImage, "field 'timelineButton'");
    target.timelineButton = view;
    view = finder.findRequiredView(source, R.id.sinaImage, "field 'sinaButton'");
    target.sinaButton = view;
    view = finder.findRequiredView(source, R.id.qzoneImage, "field 'qzoneButton'");
    target.qzoneButton = view;
  }

  /**
   * Clears exactly the fields set in bind; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleInput = null;
    target.introInput = null;
    target.saveProgressView = null;
    target.naviLeftBtn = null;
    target.naviRightBtn = null;
    target.naviTextView = null;
    target.timelineButton = null;
    target.sinaButton = null;
    target.qzoneButton = null;
  }
}
