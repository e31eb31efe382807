/*
 * Connects the seven avatar ImageViews of a MemberBriefView into its avatarViews array, in id
 * order.
 */
package in.renvalio.Yuki.view;

import android.widget.ImageView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class MemberBriefView$$ViewBinder<T extends in.renvalio.Yuki.view.MemberBriefView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The array is built in the order avatar0 to avatar6, so index i always holds the view with id
    // avatar i. Each lookup fails if that id is missing.
    target.avatarViews = ButterKnife.Finder.arrayOf(
      finder.<ImageView>findRequiredView(source, R.id.avatar0, "field 'avatarViews'"),
      finder.<ImageView>findRequiredView(source, R.id.avatar1, "field 'avatarViews'"),
      finder.<ImageView>findRequiredView(source, R.id.avatar2, "field 'avatarViews'"),
      finder.<ImageView>findRequiredView(source, R.id.avatar3, "field 'avatarViews'"),
      finder.<ImageView>findRequiredView(source, R.id.avatar4, "field 'avatarViews'"),
      finder.<ImageView>findRequiredView(source, R.id.avatar5, "field 'avatarViews'"),
      finder.<ImageView>findRequiredView(source, R.id.avatar6, "field 'avatarViews'")
    );
  }

  @Override public void unbind(T target) {
    target.avatarViews = null;
  }
}
