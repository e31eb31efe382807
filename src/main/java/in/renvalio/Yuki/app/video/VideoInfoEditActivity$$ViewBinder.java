/*
 * Looks up each view that VideoInfoEditActivity annotates for binding, casts it to the field's
 * declared type and stores it on the target, and attaches click listeners that forward to the
 * activity's handler methods. bind must run once the target's content view exists, because every
 * lookup is required. unbind later clears the same nine fields, so the two methods must list the
 * same fields.
 */
package in.renvalio.Yuki.app.video;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.Yuki.view.VerticalScrollView;

public class VideoInfoEditActivity$$ViewBinder<T extends in.renvalio.Yuki.app.video.VideoInfoEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose hierarchy is searched. findRequiredView throws if an id is absent,
   * so a layout missing any of these ids fails here rather than leaving a null field. The
   * description string only feeds that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The same view instance both fills the field and receives the listener, and the description
    // names both uses so a missing view reports each of them.
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView' and method 'onCoverImageViewClick'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    // DebouncingOnClickListener drops a tap that follows a handled tap too closely, so a quick
    // double tap opens the cover picker once. The View argument is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCoverImageViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.addCoverBtn, "field 'addCoverBtn' and method 'onAddCoverBtnClick'");
    target.addCoverBtn = finder.castView(view, R.id.addCoverBtn, "field 'addCoverBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAddCoverBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.titleInputView, "field 'titleInputView'");
    target.titleInputView = finder.castView(view, R.id.titleInputView, "field 'titleInputView'");
    view = finder.findRequiredView(source, R.id.introInputView, "field 'introInputView'");
    target.introInputView = finder.castView(view, R.id.introInputView, "field 'introInputView'");
    // Tapping the type label calls onSourceTextViewClick, which opens the content-type chooser.
    view = finder.findRequiredView(source, R.id.typeTextView, "field 'typeTextView' and method 'onSourceTextViewClick'");
    target.typeTextView = finder.castView(view, R.id.typeTextView, "field 'typeTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSourceTextViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.originalInputView, "field 'originalInputView'");
    target.originalInputView = finder.castView(view, R.id.originalInputView, "field 'originalInputView'");
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNextBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBtn, "field 'progressBtn'");
    target.progressBtn = finder.castView(view, R.id.progressBtn, "field 'progressBtn'");
  }

  /**
   * Clears only the field references. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.coverImageView = null;
    target.addCoverBtn = null;
    target.titleInputView = null;
    target.introInputView = null;
    target.typeTextView = null;
    target.originalInputView = null;
    target.nextBtn = null;
    target.progressBtn = null;
  }
}
