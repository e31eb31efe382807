/*
 * Binds BoardPictureListActivity's six view fields from its layout and wires four click handlers,
 * and unbind clears the same fields. Each field is assigned directly, so the target fields cannot
 * be private. Several fields hold the ids ending in View, while the click handlers are set on the
 * ids without that suffix. The view the activity shows or hides is therefore not the one that
 * receives the click.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.BannerButton;

public class BoardPictureListActivity$$ViewBinder<T extends BoardPictureListActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id here
    // must exist in the layout the activity binds.
    view = finder.findRequiredView(source, R.id.followButtonView, "field 'followButton'");
    target.followButton = view;
    view = finder.findRequiredView(source, R.id.followButton, "field 'followBannerButton' and method 'followBoard'");
    // The same view both fills followBannerButton, after castView checks it is a BannerButton, and
    // gets the followBoard click handler.
    target.followBannerButton = (BannerButton) finder.castView(view, R.id.followButton, "field 'followBannerButton'");
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // calls followBoard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followBoard();
      }
    });

    view = finder.findRequiredView(source, R.id.arrangeButtonView, "field 'arrangeButton'");
    target.arrangeButton = view;
    view = finder.findRequiredView(source, R.id.cancelButtonView, "field 'cancelButton'");
    target.cancelButton = view;
    view = finder.findRequiredView(source, R.id.uploadButtonView, "field 'uploadButton'");
    target.uploadButton = view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.uploadButton, "method 'pickImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickImage();
      }
    });

    view = finder.findRequiredView(source, R.id.cancelButton, "method 'cancelArrange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelArrange();
      }
    });

    view = finder.findRequiredView(source, R.id.arrangeButton, "method 'arrangeBoard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrangeBoard();
      }
    });

  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.followButton = null;
    target.followBannerButton = null;
    target.arrangeButton = null;
    target.cancelButton = null;
    target.uploadButton = null;
    target.seperateLine = null;
  }
}
