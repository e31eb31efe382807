/*
 * Wraps the view_search_history layout as a reusable view. Each of the three constructors inflates
 * the layout into this view and binds the section title view and the grid. setUp only forwards a
 * title to the title view. Nothing in this class fills the grid; it is reachable through the
 * package-visible field.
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

public class SearchHistoryView extends LinearLayout {
    @Bind(R.id.searchHistoryTitleView) SearchSectionTitleView searchHistoryTitleView;
    @Bind(R.id.ptrWaterfall) ExpandableGridView ptrWaterfall;

    public SearchHistoryView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the children here, which the bind on the next line
        // needs in order to find both ids.
        LayoutInflater.from(context).inflate(R.layout.view_search_history, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The title is passed straight to SearchSectionTitleView; how null is handled is up to that
     * view.
     */
    public void setUp(String title) {
        searchHistoryTitleView.setUp(title);
    }
}
