/*
 * Fills the five views of an ActivityHashtagAdapter row holder from its row view. Each id is
 * looked up as required, so a row layout lacking any of them fails to bind. Four views are stored
 * as plain View and only the text view is cast. unbind nulls the same five fields.
 */
package in.renvalio.Yuki.app.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ActivityHashtagAdapter$ViewHolder$$ViewBinder<T extends ActivityHashtagAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.topMargin, "field 'topMargin'");
    // No cast is needed here because the field's type is View itself.
    target.topMargin = view;
    view = (View) finder.findRequiredView(source, R.id.seperateLineTop, "field 'seperateLineTop'");
    target.seperateLineTop = view;
    view = (View) finder.findRequiredView(source, R.id.seperateLineBottom, "field 'seperateLineBottom'");
    target.seperateLineBottom = view;
    view = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = (View) finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.topMargin = null;
    target.seperateLineTop = null;
    target.seperateLineBottom = null;
    target.divider = null;
    target.textView = null;
  }
}
