/*
 * Binds a local-recording row holder to its views. bind looks up each required view by id in the
 * inflated row and stores it, cast to the field's type, on the holder. unbind clears the same
 * seven fields, so the holder stops referencing that row's views.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class AudioManagerAdapter$LocalViewHolder$$ViewBinder<T extends AudioManagerAdapter.LocalViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a row layout without this id fails here with an error naming the
    // field given in the description string.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.nameView, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.progressLabel, "field 'progressLabel'");
    target.progressLabel = finder.castView(view, R.id.progressLabel, "field 'progressLabel'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.actionButton, "field 'actionButton'");
    target.actionButton = finder.castView(view, R.id.actionButton, "field 'actionButton'");
    // deleteButton is declared as a plain View on the holder, so it is stored without the cast
    // step.
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton'");
    target.deleteButton = view;
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.coverView = null;
    target.nameView = null;
    target.progressLabel = null;
    target.progressBar = null;
    target.actionButton = null;
    target.deleteButton = null;
  }
}
