/*
 * ButterKnife view binder for GameItemView. bind stores the icon, name, summary and download
 * button and routes download-button clicks to the target's download method through a debouncing
 * listener; unbind clears the four fields.
 */
package in.renvalio.Yuki.view.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ProgressButton;

public class GameItemView$$ViewBinder<T extends GameItemView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconView, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.iconView, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.nameView, "field 'nameView'");
    // The summary field and its id are both spelled summery, so the layout must use that id.
    view = finder.findRequiredView(source, R.id.summery, "field 'summery'");
    target.summery = finder.castView(view, R.id.summery, "field 'summery'");
    // The description names both the field and the click method, and it appears in the error if
    // the button is missing.
    view = finder.findRequiredView(source, R.id.downloadButton, "field 'downloadButton' and method 'download'");
    target.downloadButton = finder.castView(view, R.id.downloadButton, "field 'downloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.download();
      }
    });
  }

  @Override public void unbind(T target) {
    target.iconView = null;
    target.nameView = null;
    target.summery = null;
    target.downloadButton = null;
  }
}
