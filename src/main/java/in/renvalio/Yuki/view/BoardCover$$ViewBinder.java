/*
 * Collects the four image views with ids image0 to image3 into BoardCover's imageViews array in
 * that order, failing if any is missing, and nulls the array on unbind.
 */
package in.renvalio.Yuki.view;

import android.widget.ImageView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class BoardCover$$ViewBinder<T extends in.renvalio.Yuki.view.BoardCover> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imageViews = ButterKnife.Finder.arrayOf((ImageView) finder.findRequiredView(source, R.id.image0, "field 'imageViews'"), (ImageView) finder.findRequiredView(source, R.id.image1, "field 'imageViews'"), (ImageView) finder.findRequiredView(source, R.id.image2, "field 'imageViews'"), (ImageView) finder.findRequiredView(source, R.id.image3, "field 'imageViews'"));
  }

  @Override public void unbind(T target) {
    target.imageViews = null;
  }
}
