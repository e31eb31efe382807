/*
 * Connects the seven views of a ChatView after its layout is inflated: bind looks each one up by
 * id in the source, fails if any is absent, casts it to the field's declared type and stores it on
 * the target. unbind clears the same seven fields so the target no longer holds those views.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ChatView$$ViewBinder<T extends ChatView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the required view first and then casts it, so a view of the wrong type is
    // reported against the named field.
    view = finder.findRequiredView(source, R.id.timeView, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.timeView, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.levelView, "field 'levelView'");
    target.levelView = finder.castView(view, R.id.levelView, "field 'levelView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    view = finder.findRequiredView(source, R.id.messageView, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.messageView, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.voiceView, "field 'voiceView'");
    target.voiceView = finder.castView(view, R.id.voiceView, "field 'voiceView'");
  }

  /**
   * Must mirror bind field for field, since any field left set here keeps its view referenced
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.avatarView = null;
    target.levelView = null;
    target.nicknameView = null;
    target.messageView = null;
    target.imageView = null;
    target.voiceView = null;
  }
}
