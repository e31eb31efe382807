/*
 * Binds BannerButton's icon and text fields to the views with ids btn_icon and btn_text in the
 * source, and nulls both on unbind; a missing id makes binding fail with an error naming the
 * field.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class BannerButton$$ViewBinder<T extends in.renvalio.Yuki.view.BannerButton> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_icon, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.btn_icon, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.btn_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.btn_text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.iconImageView = null;
    target.textView = null;
  }
}
