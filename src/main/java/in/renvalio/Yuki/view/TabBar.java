/*
 * Builds a row of tabs from an array of titles and keeps one tab marked selected. setItems
 * replaces all the tabs, and each tab gets a click handler that reports its index and then selects
 * it. setCurrentItem changes the selection without calling the listener. The inner view stays
 * hidden until setItems runs.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TabBar extends LinearLayout {

    @Bind(R.id.container)
    LinearLayout container;

    @Bind(R.id.innerView)
    View innerView;

    /**
     * This index survives setItems. If a new array has fewer tabs than the index, no tab is
     * selected.
     */
    private int currentPosition = 0;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public TabBar(Context context) {
        super(context, null);
        init(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bar_tab, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    public void setItems(String[] titles, final OnTabClickListener tabClickListener) {
        innerView.setVisibility(VISIBLE);
        container.removeAllViews();

        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];

            TabBarItem tabBarItem = new TabBarItem(getContext());
            tabBarItem.setUp(title);

            container.addView(tabBarItem);

            final int position = i;
            tabBarItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing. The listener, which
                    // may be null, runs before the selection moves.
                    if (currentPosition != position) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick(position);
                        }
                        setCurrentItem(position);
                    }
                }
            });
        }
        toggleItemView(currentPosition);

    }

    public void setCurrentItem(int position) {
        currentPosition = position;
        toggleItemView(currentPosition);
    }

    protected void toggleItemView(int position) {
        // Sets the selected state on every child, so exactly one tab is selected when the position
        // is in range. For example, position 1 with three tabs selects only the second.
        for (int i = 0; i < container.getChildCount(); i++) {
            View itemView = container.getChildAt(i);
            itemView.setSelected(i == position);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
