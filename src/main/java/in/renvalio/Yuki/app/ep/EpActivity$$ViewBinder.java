/*
 * Connects the activity's layout to its fields and listeners. bind looks up each required view in
 * source by id, casts it where the field has a specific type, and stores it on the target; it also
 * attaches the list item-click and send-button handlers, which forward to the activity. unbind
 * nulls the same seven fields.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class EpActivity$$ViewBinder<T extends in.renvalio.Yuki.app.ep.EpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the listView field and the item-click binding, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
    // The field fakeStatusBarView is bound to the videoStatusBar id.
    view = finder.findRequiredView(source, R.id.videoStatusBar, "field 'fakeStatusBarView'");
    target.fakeStatusBarView = finder.castView(view, R.id.videoStatusBar, "field 'fakeStatusBarView'");
    view = finder.findRequiredView(source, R.id.danmukuInputContainer, "field 'danmukuInputContainer'");
    target.danmukuInputContainer = view;
    view = finder.findRequiredView(source, R.id.danmukuInputView, "field 'danmukuInputView'");
    target.danmukuInputView = finder.castView(view, R.id.danmukuInputView, "field 'danmukuInputView'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = view;
    view = finder.findRequiredView(source, R.id.noVideoSourceView, "field 'noVideoSourceView'");
    target.noVideoSourceView = view;
    view = finder.findRequiredView(source, R.id.webViewPlayTip, "field 'webViewPlayTip'");
    target.webViewPlayTip = view;
    // The send button is looked up only to attach its listener, so unbind has no field to clear
    // for it.
    view = finder.findRequiredView(source, R.id.danmukuSendBtn, "method 'sendDanmaku'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession before it forwards
    // one to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.sendDanmaku(clickedView);
        }
      });
  }

  /**
   * Only the field references are dropped; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.fakeStatusBarView = null;
    target.danmukuInputContainer = null;
    target.danmukuInputView = null;
    target.videoView = null;
    target.noVideoSourceView = null;
    target.webViewPlayTip = null;
  }
}
