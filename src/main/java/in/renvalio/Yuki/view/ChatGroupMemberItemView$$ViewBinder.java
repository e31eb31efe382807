/*
 * Links the views of a group-member row to the fields of ChatGroupMemberItemView. bind looks up
 * each required view by id in the source, casts it to the field's type and stores it on the
 * target. It also attaches a click handler on the section header that forwards to the target's
 * onClick. unbind sets all nine fields back to null so the target no longer holds the views.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ChatGroupMemberItemView$$ViewBinder<T extends ChatGroupMemberItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the inflated layout, and the
        // description string names the field and method in that error.
        view = (View) finder.findRequiredView(source, R.id.sectionView, "field 'sectionView' and method 'onClick'");
        target.sectionView = (View) view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        // castView checks the found view against the field type, so a layout that declares a
        // different widget for this id fails here and not later.
        target.titleTextView = (TextView) finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        view = (View) finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
        target.avatarView = (ImageView) finder.castView(view, R.id.avatarView, "field 'avatarView'");
        view = (View) finder.findRequiredView(source, R.id.levelView, "field 'levelView'");
        target.levelView = (TextView) finder.castView(view, R.id.levelView, "field 'levelView'");
        view = (View) finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
        target.nicknameView = (TextView) finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
        // The layout id lastActiveTime differs from the field name, and the error text names the
        // field.
        view = (View) finder.findRequiredView(source, R.id.lastActiveTime, "field 'lastActiveTimeView'");
        target.lastActiveTimeView = (TextView) finder.castView(view, R.id.lastActiveTime, "field 'lastActiveTimeView'");
        view = (View) finder.findRequiredView(source, R.id.introView, "field 'introView'");
        target.introView = (TextView) finder.castView(view, R.id.introView, "field 'introView'");
        view = (View) finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
        // No cast is needed because the field is declared as a plain View.
        target.seperateLine = (View) view;
        view = (View) finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
        target.seperateBottom = (View) view;
    }

    @Override
    public void unbind(T target) {
        target.sectionView = null;
        target.titleTextView = null;
        target.avatarView = null;
        target.levelView = null;
        target.nicknameView = null;
        target.lastActiveTimeView = null;
        target.introView = null;
        target.seperateLine = null;
        target.seperateBottom = null;
    }
}
