/*
 * Attaches the game row's child views to the target's fields by resource id, and detaches them
 * again. bind looks up each required view in source, and only gameItemView is cast to its declared
 * type. unbind sets every field back to null so the target no longer holds the views.
 */
package in.renvalio.Yuki.view.game;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GameListItemView$$ViewBinder<T extends GameListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so the inflated layout must
    // contain all five ids.
    view = finder.findRequiredView(source, R.id.topMargin, "field 'topMargin'");
    target.topMargin = view;
    view = finder.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.gameItemView, "field 'gameItemView'");
    target.gameItemView = finder.castView(view, R.id.gameItemView, "field 'gameItemView'");
  }

  @Override public void unbind(T target) {
    target.topMargin = null;
    target.topLine = null;
    target.bottomLine = null;
    target.seperateLine = null;
    target.gameItemView = null;
  }
}
