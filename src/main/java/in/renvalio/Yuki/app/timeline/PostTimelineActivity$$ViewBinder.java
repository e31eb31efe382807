/*
 * Connects the views of a PostTimelineActivity layout to the activity's fields and click handlers,
 * and clears them again. bind looks each view up by id in source through the finder, which fails
 * if a view is missing and uses the quoted description in its message. It casts each view to the
 * field's type, except the emotion container, which is kept as a plain View. It then attaches
 * click listeners that call atSomeBody, showEmotionView and showPickSubjectView on the target.
 * unbind nulls the eight fields but leaves those click listeners on their views.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class PostTimelineActivity$$ViewBinder<T extends PostTimelineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.actionBar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.actionBar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.multiImagePicker, "field 'multiImagePicker'");
    target.multiImagePicker = finder.castView(view, R.id.multiImagePicker, "field 'multiImagePicker'");
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.sinaImage, "field 'sinaImage'");
    target.sinaImage = finder.castView(view, R.id.sinaImage, "field 'sinaImage'");
    view = finder.findRequiredView(source, R.id.qzoneImage, "field 'qzoneImage'");
    target.qzoneImage = finder.castView(view, R.id.qzoneImage, "field 'qzoneImage'");
    view = finder.findRequiredView(source, R.id.subjectView, "field 'subjectView'");
    target.subjectView = finder.castView(view, R.id.subjectView, "field 'subjectView'");
    view = finder.findRequiredView(source, R.id.atBtn, "method 'atSomeBody'");
    // A debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls the target method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.atSomeBody();
      }
    });
    view = finder.findRequiredView(source, R.id.emojiBtn, "method 'showEmotionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showEmotionView();
      }
    });
    view = finder.findRequiredView(source, R.id.addSubjectButton, "method 'showPickSubjectView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPickSubjectView();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners attached in bind still hold the target.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.actionBar = null;
    target.contentView = null;
    target.multiImagePicker = null;
    target.emotionFragment = null;
    target.sinaImage = null;
    target.qzoneImage = null;
    target.subjectView = null;
  }
}
