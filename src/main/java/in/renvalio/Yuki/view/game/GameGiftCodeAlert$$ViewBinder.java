/*
 * ButterKnife view binder for GameGiftCodeAlert. bind finds the tips text, code text and copy
 * button in the inflated layout, casts each one to its field type and stores it on the target;
 * unbind clears those three fields.
 */
package in.renvalio.Yuki.view.game;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class GameGiftCodeAlert$$ViewBinder<T extends GameGiftCodeAlert> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so the layout must
    // contain all three views.
    view = finder.findRequiredView(source, R.id.tipsTextView, "field 'tipsTextView'");
    target.tipsTextView = finder.castView(view, R.id.tipsTextView, "field 'tipsTextView'");
    view = finder.findRequiredView(source, R.id.codeTextView, "field 'codeTextView'");
    target.codeTextView = finder.castView(view, R.id.codeTextView, "field 'codeTextView'");
    view = finder.findRequiredView(source, R.id.copyCodeButton, "field 'copyCodeButton'");
    target.copyCodeButton = finder.castView(view, R.id.copyCodeButton, "field 'copyCodeButton'");
  }

  @Override public void unbind(T target) {
    target.tipsTextView = null;
    target.codeTextView = null;
    target.copyCodeButton = null;
  }
}
