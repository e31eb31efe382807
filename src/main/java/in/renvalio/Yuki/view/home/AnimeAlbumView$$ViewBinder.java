/*
 * Stores the album card's three text views and collects the three covers, in id order, into one
 * array, casting each view to its field's type. unbind sets all four fields to null. Every lookup
 * is required, so the layout must contain each id.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.AnimeCoverView;

public class AnimeAlbumView$$ViewBinder<T extends AnimeAlbumView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.descriptionView, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.descriptionView, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
    target.subtitleView = finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
    // The order anime0 to anime2 sets the array index that AnimeAlbumView uses as each cover's tag
    // and reported click position.
    target.animeCoverViews = finder.arrayOf(
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime0, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime1, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime2, "field 'animeCoverViews'"));
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.descriptionView = null;
    target.subtitleView = null;
    target.animeCoverViews = null;
  }
}
