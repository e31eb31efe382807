/*
 * Binds the eight views of one audio list row to the matching fields of
 * AudioListAdapter.ViewHolder. Every view is required, so a row layout missing any of these ids
 * fails during bind, and castView checks each view against its field's type. No click listeners
 * are set here.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AudioListAdapter$ViewHolder$$ViewBinder<T extends AudioListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that appears in the error message when the view is
   * missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.durationView, "field 'durationView'");
    // The itemCountView id fills the playCountView field, so the error text names the field rather
    // than the id.
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.danmakuCountView, "field 'danmakuCountView'");
    target.danmakuCountView = finder.castView(view, R.id.danmakuCountView, "field 'danmakuCountView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.infoView = finder.castView(view, R.id.infoView, "field 'infoView'");
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
  }

  /**
   * Clears all eight fields so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.coverView = null;
    target.titleView = null;
    target.durationView = null;
    target.playCountView = null;
    target.danmakuCountView = null;
    target.nicknameView = null;
    target.infoView = null;
    target.avatarView = null;
  }
}
