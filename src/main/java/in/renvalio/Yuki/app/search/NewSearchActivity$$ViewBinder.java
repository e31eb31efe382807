/*
 * Connects the views of NewSearchActivity's layout to its fields and handlers. bind looks up each
 * required view by id in the source and casts it into the matching field. It also hooks the action
 * button's click and the list's item click to the activity's own methods. unbind clears the same
 * five fields, so the activity stops holding the views.
 */
package in.renvalio.Yuki.app.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;

public class NewSearchActivity$$ViewBinder<T extends NewSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field and method for the error raised when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.actionButton, "field 'actionButton' and method 'actionButtonClicked'");
    target.actionButton = finder.castView(view, R.id.actionButton, "field 'actionButton'");
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a fast
    // double tap runs actionButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.actionButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.inputView, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.inputView, "field 'inputView'");
    view = finder.findRequiredView(source, R.id.keywordLayout, "field 'keywordLayout'");
    target.keywordLayout = finder.castView(view, R.id.keywordLayout, "field 'keywordLayout'");
    view = finder.findRequiredView(source, R.id.searchResultLayout, "field 'searchResultLayout'");
    target.searchResultLayout = finder.castView(view, R.id.searchResultLayout, "field 'searchResultLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  /**
   * Listeners attached in bind stay on the views; only the activity's references are dropped.
   */
  @Override public void unbind(T target) {
    target.actionButton = null;
    target.inputView = null;
    target.keywordLayout = null;
    target.searchResultLayout = null;
    target.listView = null;
  }
}
