/*
 * Wires AlbumHeaderView's four child-view fields to views found by id inside the source, and
 * clears them again on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AlbumHeaderView$$ViewBinder<T extends in.renvalio.Yuki.view.AlbumHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the quoted field if the id is absent, so the
    // layout must contain all four ids; castView then converts the view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.albumImage, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.albumImage, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.albumIntro, "field 'introView'");
    target.introView = finder.castView(view, R.id.albumIntro, "field 'introView'");
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the references, so the target no longer holds the views after
    // unbinding.
    target.innerView = null;
    target.imageView = null;
    target.introView = null;
    target.userView = null;
  }
}
