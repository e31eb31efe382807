/*
 * Represents a single tab: a title inflated into this view, plus an underline that is shown only
 * while the tab is selected.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TabBarItem extends RelativeLayout {

    @Bind(R.id.titleTextView)
    TextButtonView titleTextView;

    @Bind(R.id.underline)
    View underline;

    public TabBarItem(Context context) {
        super(context);
        init(context, null);
    }

    public TabBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_tab_bar, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        // Super is called first so the standard selected state is still set. GONE below also takes
        // the underline out of the layout.
        super.setSelected(selected);

        if (selected) {
            underline.setVisibility(VISIBLE);
        } else {
            underline.setVisibility(GONE);
        }
    }
}
