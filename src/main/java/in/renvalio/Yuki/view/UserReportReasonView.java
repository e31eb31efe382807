package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

/**
 * Footer of the report screen: a free-text field for the "other" reason, hidden until that
 * reason is picked.
 */
public class UserReportReasonView extends FrameLayout {

    private EditText reasonTextView;

    public UserReportReasonView(Context context) {
        super(context);
        init(context);
    }

    public UserReportReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_report_reason, this);
        reasonTextView = (EditText) findViewById(R.id.reasonTextView);
        hide();
    }

    public void show() {
        reasonTextView.setVisibility(VISIBLE);
    }

    public void hide() {
        reasonTextView.setVisibility(GONE);
    }

    public EditText getReasonTextView() {
        return reasonTextView;
    }

    /**
     * The typed reason, trimmed; null when the field is hidden or empty.
     */
    public String getReason() {
        if (reasonTextView.getVisibility() != VISIBLE) {
            return null;
        }
        String reason = reasonTextView.getText().toString().trim();
        return reason.length() == 0 ? null : reason;
    }
}
