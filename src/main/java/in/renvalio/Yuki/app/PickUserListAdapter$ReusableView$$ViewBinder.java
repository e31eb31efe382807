/*
 * Binds the four child views of a PickUserListAdapter row to its fields and clears them again.
 * bind looks up each id in the given source and stores the result, casting where the field type is
 * narrower than View. unbind nulls the same four fields, so the row no longer holds its child
 * views.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.CircleImageView;

public class PickUserListAdapter$ReusableView$$ViewBinder<T extends PickUserListAdapter.ReusableView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
        target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
        view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
        target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
        view = finder.findRequiredView(source, R.id.bottomSeperateLine, "field 'bottomSeperateLine'");
        // The separator and the border are plain View fields, so no cast is needed.
        target.bottomSeperateLine = view;
        view = finder.findRequiredView(source, R.id.bottomBorder, "field 'bottomBorder'");
        target.bottomBorder = view;
    }

    @Override
    public void unbind(T target) {
        target.avatarView = null;
        target.nicknameView = null;
        target.bottomSeperateLine = null;
        target.bottomBorder = null;
    }
}
