/*
 * Links a BoardListChooseAdapter.ViewHolder to the four views of a choose row. bind looks up each
 * id in the given source, requires it to be there, casts it to the field's type and stores it.
 * unbind sets the same four fields back to null so the holder stops referencing the row's views.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.BoardCover;

public class BoardListChooseAdapter$ViewHolder$$ViewBinder<T extends BoardListChooseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when the id is missing from the row
    // layout.
    view = finder.findRequiredView(source, R.id.boardCover, "field 'boardCover'");
    target.boardCover = finder.castView(view, R.id.boardCover, "field 'boardCover'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.nameView, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.countView, "field 'countView'");
    target.countView = finder.castView(view, R.id.countView, "field 'countView'");
  }

  @Override
  public void unbind(T target) {
    target.boardCover = null;
    target.imageView = null;
    target.nameView = null;
    target.countView = null;
  }
}
