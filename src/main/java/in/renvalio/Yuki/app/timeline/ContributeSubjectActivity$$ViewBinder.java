/*
 * Binds the subject-contribution screen's views into a ContributeSubjectActivity and sets up the
 * cover-button click. bind looks up each required view by id, casts it and stores it in the
 * target's field. It then attaches a debouncing click listener that calls addCover. unbind clears
 * the same four fields.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ContributeSubjectActivity$$ViewBinder<T extends ContributeSubjectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameInputView, "field 'nameInputView'");
    target.nameInputView = finder.castView(view, R.id.nameInputView, "field 'nameInputView'");
    view = finder.findRequiredView(source, R.id.descriptionInputView, "field 'descriptionInputView'");
    target.descriptionInputView = finder.castView(view, R.id.descriptionInputView, "field 'descriptionInputView'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    // The cover button's view is both stored in a field and given the click listener, so one
    // lookup serves both uses.
    view = finder.findRequiredView(source, R.id.addCoverButton, "field 'addCoverButton' and method 'addCover'");
    target.addCoverButton = finder.castView(view, R.id.addCoverButton, "field 'addCoverButton'");
    // Rapid repeat taps are debounced, so one tap opens a single image picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addCover();
      }
    });
  }

  /**
   * Nulls exactly the fields that bind set, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.nameInputView = null;
    target.descriptionInputView = null;
    target.naviBar = null;
    target.addCoverButton = null;
  }
}
