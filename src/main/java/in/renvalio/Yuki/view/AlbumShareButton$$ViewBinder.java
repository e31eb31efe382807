/*
 * Binds AlbumShareButton's single innerView field to the view with that id in the source, and
 * nulls it on unbind; the lookup fails with an error if the id is missing.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AlbumShareButton$$ViewBinder<T extends in.renvalio.Yuki.view.AlbumShareButton> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
  }
}
