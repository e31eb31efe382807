/*
 * Subject header variant for the user's own subjects, with its own layout. Unlike the item row, it
 * has no separators or top margin to toggle.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.misc.SubjectManager;

public class MySubjectView extends SubjectView {
    public MySubjectView(Context context) {
        super(context);
    }

    public MySubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_my_subject;
    }

    @Override
    public void setUp(Subject subject) {
        if (subject != null) {

            // Drafts get the orange creation prompt with the name between hash marks. Published
            // subjects show the plain name in light gray.
            if (subject.isDraft()) {
                this.titleView.setText("创建话题 #" + subject.getName() + "#");
                this.titleView.setTextColor(getResources().getColor(R.color.Orange));
            } else {
                this.titleView.setText(subject.getName());
                this.titleView.setTextColor(getResources().getColor(R.color.LightGray));
            }

            this.subtitleView.setText(getUnreadCountForSubject(subject));
            // At zero unread the badge is hidden with INVISIBLE, which keeps its space in the
            // layout.
            this.subtitleView.setVisibility(SubjectManager.getUnreadCount(subject) == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Caps the displayed count, so 100 or more reads 99+.
     */
    protected String getUnreadCountForSubject(Subject subject) {
        int count = SubjectManager.getUnreadCount(subject);
        return (count > 99 ? "99+" : String.valueOf(count));
    }
}
