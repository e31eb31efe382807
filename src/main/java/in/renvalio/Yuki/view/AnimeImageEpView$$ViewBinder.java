/*
 * Assigns AnimeImageEpView's container, cover image, episode number and title fields from views
 * found by id in the source, and nulls them on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeImageEpView$$ViewBinder<T extends in.renvalio.Yuki.view.AnimeImageEpView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    // castView converts the found view to the field's RoundImageView type, so the view with this
    // id must be of that type or binding fails.
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.epNumberView, "field 'epNumberView'");
    target.epNumberView = finder.castView(view, R.id.epNumberView, "field 'epNumberView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    // After unbind the target holds no references to these views.
    target.innerView = null;
    target.coverImageView = null;
    target.epNumberView = null;
    target.titleTextView = null;
  }
}
