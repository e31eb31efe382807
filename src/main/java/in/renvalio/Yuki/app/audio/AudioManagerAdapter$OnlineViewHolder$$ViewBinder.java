/*
 * Binds an online-audio row holder to its views in the same way: bind fetches each required view
 * by id and assigns it to the matching holder field, and unbind nulls all eight fields so the
 * holder no longer keeps the row's views.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class AudioManagerAdapter$OnlineViewHolder$$ViewBinder<T extends AudioManagerAdapter.OnlineViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.nameView, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.durationView, "field 'durationView'");
    // The itemCountView id fills the playCountView field, and the holder's annotation uses that
    // same id, so renaming either the id or the field means changing both this lookup and the
    // annotation.
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.danmakuCountView, "field 'danmakuCountView'");
    target.danmakuCountView = finder.castView(view, R.id.danmakuCountView, "field 'danmakuCountView'");
    // deleteButton and tranformBtn are plain View fields and are stored without casting; the
    // adapter only sets their visibility and click listeners.
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton'");
    target.deleteButton = view;
    view = finder.findRequiredView(source, R.id.tranformBtn, "field 'tranformBtn'");
    target.tranformBtn = view;
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.coverView = null;
    target.nameView = null;
    target.durationView = null;
    target.playCountView = null;
    target.danmakuCountView = null;
    target.deleteButton = null;
    target.tranformBtn = null;
  }
}
