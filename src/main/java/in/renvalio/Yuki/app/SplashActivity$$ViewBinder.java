/*
 * Fills SplashActivity's three bound view fields: bind looks each one up by id in the source
 * through the finder as a required view and assigns it to the target, casting where the field is
 * narrower than View. unbind sets the same three fields to null so the activity stops holding
 * those views.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splashImageView, "field 'splashImageView'");
    target.splashImageView = finder.castView(view, R.id.splashImageView, "field 'splashImageView'");
    view = finder.findRequiredView(source, R.id.SplashLogo, "field 'splashLogo'");
    // The splashLogo field is declared as a plain View, so no cast is needed here.
    target.splashLogo = view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    target.splashImageView = null;
    target.splashLogo = null;
    target.root = null;
  }
}
