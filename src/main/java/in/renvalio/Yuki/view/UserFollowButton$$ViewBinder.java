/*
 * Binds the follow button's title and follower-count text views by resource id to the
 * UserFollowButton fields, and clears both in unbind. A missing id makes the required lookup fail
 * with the given field name.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserFollowButton$$ViewBinder<T extends UserFollowButton> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.followerCountView, "field 'followerCountView'");
    target.followerCountView = finder.castView(view, R.id.followerCountView, "field 'followerCountView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.followerCountView = null;
  }
}
