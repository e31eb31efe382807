/*
 * Copies the child views of a UserStudioAnimesView's layout into its fields and wires the avatar
 * tap to the target's avatarViewOnClick. unbind clears the seven fields that bind set.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class UserStudioAnimesView$$ViewBinder<T extends in.renvalio.Yuki.view.UserStudioAnimesView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;

    view = (View) finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = (ImageView) finder.castView(view, R.id.coverImageView, "field 'coverImageView'");

    view = (View) finder.findRequiredView(source, R.id.shadowView, "field 'shadowView'");
    target.shadowView = view;

    // The description names both the field and the click method, because this id serves both.
    view = (View) finder.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'avatarViewOnClick'");
    target.avatarView = (CircleImageView) finder.castView(view, R.id.avatarView, "field 'avatarView'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession. A
    // rapid double tap therefore leads to one avatarViewOnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.avatarViewOnClick();
      }
    });

    view = (View) finder.findRequiredView(source, R.id.nicknameTextView, "field 'nicknameTextView'");
    target.nicknameTextView = (TextView) finder.castView(view, R.id.nicknameTextView, "field 'nicknameTextView'");

    view = (View) finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = (TextView) finder.castView(view, R.id.infoTextView, "field 'infoTextView'");

    view = (View) finder.findRequiredView(source, R.id.animeContainer, "field 'animeContainer'");
    target.animeContainer = (LinearLayout) finder.castView(view, R.id.animeContainer, "field 'animeContainer'");

  }
  /**
   * Only the fields are cleared. The click listener stays on the avatar view and still refers to
   * the target.
   */
  @Override
  public void unbind(T target) {
    target.innerView = null;

    target.coverImageView = null;

    target.shadowView = null;

    target.avatarView = null;

    target.nicknameTextView = null;

    target.infoTextView = null;

    target.animeContainer = null;

  }
}
