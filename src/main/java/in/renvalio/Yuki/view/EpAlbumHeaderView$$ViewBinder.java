/*
 * Binds and clears EpAlbumHeaderView's four child views for ButterKnife. bind looks up each id in
 * the source, casts the result to the field's type and stores it in the target's package-visible
 * field. findRequiredView fails on a missing id and names the quoted field in its message. unbind
 * sets the same four fields back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpAlbumHeaderView$$ViewBinder<T extends in.renvalio.Yuki.view.EpAlbumHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.albumImage, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.albumImage, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.albumIntro, "field 'introView'");
    target.introView = finder.castView(view, R.id.albumIntro, "field 'introView'");
    view = finder.findRequiredView(source, R.id.albumTitle, "field 'albumTitle'");
    target.albumTitle = finder.castView(view, R.id.albumTitle, "field 'albumTitle'");
  }

  @Override
  public void unbind(T target) {
    target.innerView = null;
    target.imageView = null;
    target.introView = null;
    target.albumTitle = null;
  }
}
