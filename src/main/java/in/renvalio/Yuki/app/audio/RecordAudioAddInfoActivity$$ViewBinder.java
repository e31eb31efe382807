/*
 * Connects RecordAudioAddInfoActivity to its layout. bind finds nine required views by id, assigns
 * them to the activity's fields, and attaches debounced click listeners to three of them that call
 * selectImage, back and submitAudio. unbind nulls all nine fields, and the two share views get no
 * listener here and are only stored.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class RecordAudioAddInfoActivity$$ViewBinder<T extends in.renvalio.Yuki.app.audio.RecordAudioAddInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method; findRequiredView puts it in the
    // exception it throws when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView' and method 'selectImage'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectImage();
      }
    });
    view = finder.findRequiredView(source, R.id.titleInput, "field 'titleInput'");
    target.titleInput = finder.castView(view, R.id.titleInput, "field 'titleInput'");
    view = finder.findRequiredView(source, R.id.introInput, "field 'introInput'");
    target.introInput = finder.castView(view, R.id.introInput, "field 'introInput'");
    view = finder.findRequiredView(source, R.id.saveProgressView, "field 'saveProgressView'");
    target.saveProgressView = finder.castView(view, R.id.saveProgressView, "field 'saveProgressView'");
    view = finder.findRequiredView(source, R.id.naviBackBtn, "field 'naviLeftBtn' and method 'back'");
    target.naviLeftBtn = finder.castView(view, R.id.naviBackBtn, "field 'naviLeftBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'naviRightBtn' and method 'submitAudio'");
    target.naviRightBtn = finder.castView(view, R.id.naviMoreButton, "field 'naviRightBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // Each listener calls into the activity through target, so the activity's click methods
        // must stay visible to this package.
        target.submitAudio(
          p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.naviTextView, "field 'naviTextView'");
    target.naviTextView = finder.castView(view, R.id.naviTextView, "field 'naviTextView'");
    // These two fields are plain Views, so they are stored without a castView check.
    view = finder.findRequiredView(source, R.id.sinaImage, "field 'sinaButton'");
    target.sinaButton = view;
    view = finder.findRequiredView(source, R.id.qzoneImage, "field 'qzoneButton'");
    target.qzoneButton = view;
  }

  /**
   * Clears every field assigned in bind so the activity holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleInput = null;
    target.introInput = null;
    target.saveProgressView = null;
    target.naviLeftBtn = null;
    target.naviRightBtn = null;
    target.naviTextView = null;
    target.sinaButton = null;
    target.qzoneButton = null;
  }
}
