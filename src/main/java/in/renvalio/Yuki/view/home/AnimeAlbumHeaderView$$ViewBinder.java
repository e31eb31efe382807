/*
 * Attaches the album header's views. Plain fields and typed text views are stored, the header view
 * gets a debounced click that calls moreBtnOnClick, and the four episode covers are gathered into
 * one array in id order. unbind clears the fields and the array but leaves the header's click
 * listener attached.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.AnimeCoverView;

public class AnimeAlbumHeaderView$$ViewBinder<T extends AnimeAlbumHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.subTitleTextView, "field 'subTitleTextView'");
    target.subTitleTextView = finder.castView(view, R.id.subTitleTextView, "field 'subTitleTextView'");
    view = finder.findRequiredView(source, R.id.episodeContainer, "field 'episodeContainer'");
    target.episodeContainer = view;
    // The header is looked up only to attach the listener, so no field holds it.
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled.
    view = finder.findRequiredView(source, R.id.header, "method 'moreBtnOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moreBtnOnClick();
      }
    });
    // Index i holds episodeView i. The header view relies on this when it fills covers by index
    // and shows or hides index 3 by screen width.
    target.animeCoverViews = finder.arrayOf(
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView0, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView1, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView2, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView3, "field 'animeCoverViews'"));
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.episodeContainer = null;
    target.animeCoverViews = null;
  }
}
