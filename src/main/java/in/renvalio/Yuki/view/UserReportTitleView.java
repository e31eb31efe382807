package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

/**
 * Header of the report screen's reason list (a fixed title above the reasons).
 */
public class UserReportTitleView extends FrameLayout {

    public UserReportTitleView(Context context) {
        super(context);
        init(context);
    }

    public UserReportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_report_title, this);
    }
}
