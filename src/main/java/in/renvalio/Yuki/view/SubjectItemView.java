/*
 * Shows one subject row with a title, a post-count subtitle, an optional top margin and an
 * optional bottom separator line. Each constructor inflates the layout into this view and then
 * binds the child fields, so setUp works only after construction. A subclass can override
 * getLayout to use another layout, but that layout must contain all four ids the binder requires.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Subject;

public class SubjectItemView extends RelativeLayout {
    @Bind(R.id.titleView)
    TextView titleView;

    @Bind(R.id.subtitleView)
    TextView subtitleView;

    @Bind(R.id.bottomSeperateLine)
    View bottomSeperateLine;

    @Bind(R.id.topMargin)
    View topMargin;

    public SubjectItemView(Context context) {
        super(context);
        init(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With this view as the root, the inflated children are attached directly under it, which
        // is where bind then looks for them.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this, this);
    }

    protected int getLayout() {
        return R.layout.view_subject_item;
    }

    /**
     * A null subject leaves all children unchanged. A draft subject gets an orange create prompt
     * around its name. A post count of 0 hides the subtitle, and a count of 3 shows "3 条动态".
     */
    public void setUp(Subject subject, boolean showTopMargin, boolean showBottomSeperateLine) {
        if (subject != null) {
            if (subject.isDraft()) {
                titleView.setText("创建话题 #" + subject.getName() + "#");
                titleView.setTextColor(getResources().getColor(R.color.Orange));
            } else {
                titleView.setText(subject.getName());
                titleView.setTextColor(getResources().getColor(R.color.LightGray));
            }

            subtitleView.setText(subject.getPostCount() + " 条动态");
            subtitleView.setVisibility(subject.getPostCount() == 0 ? View.GONE : View.VISIBLE);

            bottomSeperateLine.setVisibility(showBottomSeperateLine ? View.VISIBLE : View.GONE);
            topMargin.setVisibility(showTopMargin ? View.VISIBLE : View.GONE);
        }
    }
}
