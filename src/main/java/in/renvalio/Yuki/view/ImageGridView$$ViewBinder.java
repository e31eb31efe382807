/*
 * ButterKnife binder for ImageGridView. bind looks up each required view by id in source, casts it
 * and stores it in the matching field of the target, and unbind sets those fields back to null.
 * The quoted strings name the field in the error ButterKnife raises when a view is missing or of
 * the wrong type.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ImageGridView$$ViewBinder<T extends ImageGridView> implements ButterKnife.ViewBinder<T> {
  /**
   * ImageGridView.init reaches this through ButterKnife.bind, with the view itself as both target
   * and source, right after inflating its layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bigImage, "field 'bigImageView'");
    target.bigImageView = finder.castView(view, R.id.bigImage, "field 'bigImageView'");
    view = finder.findRequiredView(source, R.id.bigGif, "field 'bigGif'");
    target.bigGif = finder.castView(view, R.id.bigGif, "field 'bigGif'");
    // Array order follows the ids, so imageViews[i] holds image i and gifs[i] holds gif i.
    // ImageGridView relies on the two arrays lining up by index.
    target.imageViews = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.image0, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image1, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image2, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image3, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image4, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image5, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image6, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image7, "field 'imageViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.image8, "field 'imageViews'")    );
    target.gifs = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.gif0, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif1, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif2, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif3, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif4, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif5, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif6, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif7, "field 'gifs'"), 
        finder.<ImageView>findRequiredView(source, R.id.gif8, "field 'gifs'")    );
  }

  /**
   * Clearing the fields drops the target's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.bigImageView = null;
    target.bigGif = null;
    target.imageViews = null;
    target.gifs = null;
  }
}
