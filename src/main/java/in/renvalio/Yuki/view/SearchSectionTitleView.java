/*
 * A section header for search results whose inner container stays hidden until setUp supplies a
 * title. An empty or null title hides the container again, so the header takes up no space instead
 * of showing stale text.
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

public class SearchSectionTitleView extends LinearLayout {

    @Bind(R.id.innerView)
    LinearLayout innerView;
    @Bind(R.id.titleView)
    TextView titleView;

    public SearchSectionTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchSectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchSectionTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_section_title, this);
        ButterKnife.bind(this, this);
        // Hidden from the start, so a header that is never given a title stays invisible.
        innerView.setVisibility(GONE);
    }

    public void setUp(String title) {
        if (TextUtils.isEmpty(title)) {
            innerView.setVisibility(GONE);
        } else {
            innerView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }
}
