/*
 * Links a BoardListAdapter.ViewHolder to the four views of a board row. bind looks up each id in
 * the given source, requires it to be there, casts it to the field's type and stores it. unbind
 * sets the same four fields back to null so the holder stops referencing the row's views.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.BoardCover;

public class BoardListAdapter$ViewHolder$$ViewBinder<T extends BoardListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when the id is missing from the row
    // layout.
    view = finder.findRequiredView(source, R.id.boardCover, "field 'boardCover'");
    target.boardCover = finder.castView(view, R.id.boardCover, "field 'boardCover'");
    view = finder.findRequiredView(source, R.id.boardNameView, "field 'boardNameView'");
    target.boardNameView = finder.castView(view, R.id.boardNameView, "field 'boardNameView'");
    view = finder.findRequiredView(source, R.id.countView, "field 'countView'");
    target.countView = finder.castView(view, R.id.countView, "field 'countView'");
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
  }

  @Override
  public void unbind(T target) {
    target.boardCover = null;
    target.boardNameView = null;
    target.countView = null;
    target.deleteBtn = null;
  }
}
