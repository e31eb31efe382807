/*
 * Binds and releases the coverImageView field of a PeripheryBannerView from its inflated layout
 * through ButterKnife's finder.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PeripheryBannerView$$ViewBinder<T extends PeripheryBannerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted field description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
  }

  @Override public void unbind(T target) {
    target.coverImageView = null;
  }
}
