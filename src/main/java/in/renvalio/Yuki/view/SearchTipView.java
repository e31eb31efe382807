/*
 * Inflates a single tip text into itself and binds it; setUp writes the tip text.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchTipView extends LinearLayout {

    @Bind(R.id.tipTextView)
    TextView tipTextView;

    public SearchTipView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_tip, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(String tip) {
        // Null or empty tips are ignored, which leaves the previous text in place and keeps the
        // view visible, unlike the section title view, which hides itself.
        if (!TextUtils.isEmpty(tip)) {
            tipTextView.setText(tip);
        }
    }
}
