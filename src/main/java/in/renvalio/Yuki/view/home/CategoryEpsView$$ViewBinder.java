/*
 * Connects a CategoryEpsView to the views of its inflated layout. bind looks each id up in source,
 * casts it where the field has a specific type, and stores it on the target. unbind drops those
 * field references again. A missing id makes findRequiredView fail, with the quoted field or
 * method name in its message. The allEpisodes view gets a debouncing click listener that calls
 * showRankEps on the target.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class CategoryEpsView$$ViewBinder<T extends CategoryEpsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.bottomMargin, "field 'bottomMargin'");
    target.bottomMargin = view;
    view = finder.findRequiredView(source, R.id.allEpisodes, "method 'showRankEps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showRankEps();
      }
    });
    // The array follows the ids episodeView0 to episodeView3, and setUp puts eps[i] into
    // episodeViews[i], so this order decides which row shows which episode.
    target.episodeViews = ButterKnife.Finder.arrayOf(finder.<CategoryEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"), finder.<CategoryEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"), finder.<CategoryEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"), finder.<CategoryEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'"));
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.bottomMargin = null;
    target.episodeViews = null;
  }
}
