/*
 * Subject list row for the user's own subjects. It uses its own layout and colors draft subjects
 * differently from published ones.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.misc.SubjectManager;

public class MySubjectItemView extends SubjectItemView {

    public MySubjectItemView(Context context) {
        super(context);
    }

    public MySubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySubjectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_my_subject_item;
    }

    @Override
    public void setUp(Subject subject, boolean isFirst, boolean isLast) {
        // A null subject leaves the row unchanged.
        if (subject != null) {

            // Draft subjects show a creation prompt with the name wrapped in hash marks, colored
            // orange. Other subjects show the bare name in light gray.
            if (subject.isDraft()) {
                this.titleView.setText("创建话题 #" + subject.getName() + "#");
                this.titleView.setTextColor(getResources().getColor(R.color.Orange));
            } else {
                this.titleView.setText(subject.getName());
                this.titleView.setTextColor(getResources().getColor(R.color.LightGray));
            }

            this.subtitleView.setText(getUnreadCountForSubject(subject));
            // The badge is set to INVISIBLE at zero, so it keeps its space and the row layout does
            // not shift.
            this.subtitleView.setVisibility(SubjectManager.getUnreadCount(subject) == 0 ? View.INVISIBLE : View.VISIBLE);
            this.bottomSeperateLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
            this.topMargin.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Counts above 99 are capped: 150 shows as 99+, while 99 shows as 99.
     */
    protected String getUnreadCountForSubject(Subject subject) {
        int count = SubjectManager.getUnreadCount(subject);
        return (count > 99 ? "99+" : String.valueOf(count));
    }
}
