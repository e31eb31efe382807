/*
 * A one-label footer for search sections; SearchAnimesView writes its count or see-all text. The
 * constructors inflate view_search_section_footer into this view and bind titleView, and setUp
 * writes the label.
 */
package in.renvalio.Yuki.view.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchSectionFooterView extends LinearLayout {
    @Bind(R.id.titleView) TextView titleView;

    public SearchSectionFooterView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchSectionFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchSectionFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_section_footer, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null or empty title leaves the current text in place. For example, setUp("") after
     * setUp("x") still shows "x", and before any text has been set the layout's own text remains.
     */
    public void setUp(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
