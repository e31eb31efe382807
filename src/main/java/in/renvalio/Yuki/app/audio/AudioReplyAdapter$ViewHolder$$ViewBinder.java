/*
 * Binds a reply row's holder to its five views. bind finds each required view by id and casts it
 * to the field's type, and unbind sets those fields back to null.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.CircleImageView;

public class AudioReplyAdapter$ViewHolder$$ViewBinder<T extends AudioReplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    // The postTimeView id fills the timeView field; the holder's annotation names the same id, so
    // both must change together.
    view = finder.findRequiredView(source, R.id.postTimeView, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.postTimeView, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    // Bound on every row, even though the adapter hides this view when a reply quotes nothing.
    view = finder.findRequiredView(source, R.id.relatedReplyView, "field 'relatedReplyView'");
    target.relatedReplyView = finder.castView(view, R.id.relatedReplyView, "field 'relatedReplyView'");
  }

  @Override public void unbind(T target) {
    target.avatarView = null;
    target.nicknameView = null;
    target.timeView = null;
    target.contentView = null;
    target.relatedReplyView = null;
  }
}
