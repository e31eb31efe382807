/*
 * Wraps the view_search_hot layout the same way SearchHistoryView wraps its own. The three
 * constructors inflate it into this view and bind the title view and the grid. setUp forwards a
 * title to the title view. The grid shares the ptrWaterfall id with the history view, which does
 * not clash because each binding searches only its own inflated children.
 */
package in.renvalio.Yuki.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ExpandableGridView;
import in.renvalio.Yuki.view.SearchSectionTitleView;

public class SearchHotView extends LinearLayout {
    @Bind(R.id.searchHotTitleView) SearchSectionTitleView searchHotTitleView;
    @Bind(R.id.ptrWaterfall) ExpandableGridView ptrWaterfall;

    public SearchHotView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating into this view must come before binding, or the required views would not be
        // found.
        LayoutInflater.from(context).inflate(R.layout.view_search_hot, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(String title) {
        searchHotTitleView.setUp(title);
    }
}
