/*
 * Wires the views of WaveItemView's layout to its fields and the icon click to its onIconClick
 * method. bind finds each id with findRequiredView, which throws if it is absent, casts where the
 * field has a narrower type, and stores it on the target. unbind clears all nine fields
 * afterwards. Two fields take ids with different names, so the id and the field must be kept in
 * step separately.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class WaveItemView$$ViewBinder<T extends in.renvalio.Yuki.view.WaveItemView> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method because this single lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.iconView, "field 'iconView' and method 'onIconClick'");
    target.iconView = finder.castView(view, R.id.iconView, "field 'iconView'");
    // DebouncingOnClickListener drops a click that follows another too quickly; the listener is
    // attached to the found view and captures target, which unbind does not detach.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onIconClick();
      }
    });
    // Here the id and the field differ: notificationCountView fills unreadView.
    view = finder.findRequiredView(source, R.id.notificationCountView, "field 'unreadView'");
    target.unreadView = view;
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.nameView, "field 'nameView'");
    // Likewise alertTextView fills alertView.
    view = finder.findRequiredView(source, R.id.alertTextView, "field 'alertView'");
    target.alertView = finder.castView(view, R.id.alertTextView, "field 'alertView'");
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.infoView = finder.castView(view, R.id.infoView, "field 'infoView'");
    view = finder.findRequiredView(source, R.id.timeView, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.timeView, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.enterArrowView, "field 'enterArrowView'");
    target.enterArrowView = view;
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
    view = finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
    target.seperateBottom = view;
  }

  /**
   * Only fields are cleared; the icon's click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.iconView = null;
    target.unreadView = null;
    target.nameView = null;
    target.alertView = null;
    target.infoView = null;
    target.timeView = null;
    target.enterArrowView = null;
    target.seperateLine = null;
    target.seperateBottom = null;
  }
}
