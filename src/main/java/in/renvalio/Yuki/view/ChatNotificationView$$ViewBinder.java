/*
 * Links the seven child views of a notification row to the fields of ChatNotificationView. Each id
 * is looked up as a required view and, where the field is narrower than View, cast to the field's
 * type. unbind sets all seven fields back to null.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ChatNotificationView$$ViewBinder<T extends ChatNotificationView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iconView, "field 'iconView'");
        target.iconView = (ImageView) finder.castView(view, R.id.iconView, "field 'iconView'");
        // The layout id messageView feeds the field titleView, and the error text names the field,
        // not the id.
        view = (View) finder.findRequiredView(source, R.id.messageView, "field 'titleView'");
        target.titleView = (TextView) finder.castView(view, R.id.messageView, "field 'titleView'");
        view = (View) finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
        target.subtitleView = (TextView) finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
        view = (View) finder.findRequiredView(source, R.id.timeView, "field 'timeView'");
        target.timeView = (TextView) finder.castView(view, R.id.timeView, "field 'timeView'");
        view = (View) finder.findRequiredView(source, R.id.actionButton, "field 'actionButton'");
        // The layout must declare this id as a ButtonView, or the cast check fails while binding.
        target.actionButton = (ButtonView) finder.castView(view, R.id.actionButton, "field 'actionButton'");
        view = (View) finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
        // Both separator fields are plain Views, so they are stored without a cast.
        target.seperateLine = (View) view;
        view = (View) finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
        target.seperateBottom = (View) view;
    }

    @Override
    public void unbind(T target) {
        target.iconView = null;
        target.titleView = null;
        target.subtitleView = null;
        target.timeView = null;
        target.actionButton = null;
        target.seperateLine = null;
        target.seperateBottom = null;
    }
}
