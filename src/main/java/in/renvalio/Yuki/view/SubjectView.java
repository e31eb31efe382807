/*
 * Shows a subject's name and post count in two text views from a layout inflated into this view,
 * with a fixed background set at construction. A subclass may override getLayout, but both ids the
 * binder requires must be in the new layout.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Subject;

public class SubjectView extends RelativeLayout {
    @Bind(R.id.titleView)
    TextView titleView;

    @Bind(R.id.subtitleView)
    TextView subtitleView;

    public SubjectView(Context context) {
        super(context);
        init(context, null);
    }

    public SubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this, this);
        setBackgroundResource(R.drawable.bg_transparent_lightlightgray);
    }

    protected int getLayout() {
        return R.layout.view_subject;
    }

    /**
     * A null subject leaves the views as they are. A draft shows its name inside an orange create
     * prompt. A count of 0 hides the subtitle, and any other count shows it together with the
     * count.
     */
    public void setUp(Subject subject) {
        if (subject != null) {
            if (subject.isDraft()) {
                titleView.setText("创建话题 #" + subject.getName() + "#");
                titleView.setTextColor(getResources().getColor(R.color.Orange));
            } else {
                titleView.setText(subject.getName());
                titleView.setTextColor(getResources().getColor(R.color.LightGray));
            }

            subtitleView.setText(subject.getPostCount() + " 条动态");
            subtitleView.setVisibility(subject.getPostCount() == 0 ? GONE : VISIBLE);
        }
    }
}
