/*
 * Generated ButterKnife binder that connects an AnimeChannelHeaderView to the views inside its
 * inflated layout. bind looks up each required id in source, casts it where the field has a
 * specific type, and stores it on the target. It also routes clicks on the more button to the
 * target's moreBtnOnClick. unbind clears every field it set.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.AnimeCoverView;
import in.renvalio.Yuki.view.ThemeImageView;

public class AnimeChannelHeaderView$$ViewBinder<T extends AnimeChannelHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the quoted text names the field for that error.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.<ThemeImageView>castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.<TextView>castView(view, R.id.titleTextView, "field 'titleTextView'");
    // The layout id allEpisodes backs the field moreBtn, so one lookup serves both the field and
    // the click handler.
    view = finder.findRequiredView(source, R.id.allEpisodes, "field 'moreBtn' and method 'moreBtnOnClick'");
    target.moreBtn = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moreBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.episodeContainer, "field 'episodeContainer'");
    target.episodeContainer = view;
    view = finder.findRequiredView(source, R.id.bottomMargin, "field 'bottomMargin'");
    target.bottomMargin = view;
    // The array order matters: the host view treats index 3 (episodeView3) as the cover it hides
    // on narrow screens.
    target.animeCoverViews = ButterKnife.Finder.arrayOf(
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView0, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView1, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView2, "field 'animeCoverViews'"), 
        finder.<AnimeCoverView>findRequiredView(source, R.id.episodeView3, "field 'animeCoverViews'"));
  }

  /**
   * Only the fields are cleared here; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.moreBtn = null;
    target.episodeContainer = null;
    target.bottomMargin = null;
    target.animeCoverViews = null;
  }
}
