/*
 * One row of a list of report reasons. It inflates its layout and binds the check mark, label and
 * separators. setUp shows the check mark only for a checked report and sets the type text.
 * Separators depend on the row's position, so a top line appears only on the first row and a
 * bottom line on every row but the last.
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
import in.renvalio.Yuki.data.UserReport;

public class UserReportItemView extends RelativeLayout {

    @Bind(R.id.checkBox)
    View checkBox;

    @Bind(R.id.reportTypeTextView)
    TextView reportTypeTextView;

    @Bind(R.id.topSepLine)
    View topSepLine;

    @Bind(R.id.bottomSepLine)
    View bottomSepLine;

    public UserReportItemView(Context context) {
        super(context);
        init();
    }

    public UserReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_user_report_item, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(UserReport userReport, int position, int maxSize) {
        // INVISIBLE rather than GONE keeps the check mark's space, so labels line up whether or
        // not a row is checked.
        checkBox.setVisibility(userReport.isChecked() ? VISIBLE : INVISIBLE);
        reportTypeTextView.setText(userReport.getTypeString());
        topSepLine.setVisibility(position == 0 ? VISIBLE : GONE);
        // With maxSize 3, rows 0 and 1 show a bottom line and row 2 does not. Row 0 alone also
        // shows the top line.
        bottomSepLine.setVisibility(position != maxSize - 1 ? VISIBLE : GONE);
    }

}
