/*
 * Binds an ActivityRepostDetailView: bind finds the user header, content text, reposted-content
 * view, action bar and two icons by id and stores them in the target's fields, and unbind sets all
 * six back to null.
 */
package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityRepostDetailView$$ViewBinder<T extends ActivityRepostDetailView> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is missing, the lookup stops binding with an error that names the quoted field, and
   * castView does the same when the view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = (UserView) finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = (HyperlinkTextView) finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.repostContentView, "field 'repostContentView'");
    target.repostContentView = (RepostContentView) finder.castView(view, R.id.repostContentView, "field 'repostContentView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = (ContentActionBar) finder.castView(view, R.id.actionView, "field 'actionView'");
    view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
    // The icons are stored as plain views and need no cast.
    target.recommendIcon = view;
    view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
    target.stickIcon = view;
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.repostContentView = null;
    target.actionView = null;
    target.recommendIcon = null;
    target.stickIcon = null;
  }
}
