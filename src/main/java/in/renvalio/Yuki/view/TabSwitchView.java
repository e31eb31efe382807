/*
 * Shows a two-tab switch that colors the active tab's text orange and selects its underline, and
 * shows the other tab in gray. Labels start from a built-in pair, may be overwritten from XML, and
 * can be replaced by setTabs. Each setter redraws through updateView, which is also what first
 * makes the inner view visible. A tap stores the tapped index, redraws, and then notifies the
 * listener.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class TabSwitchView extends RelativeLayout {

    @Bind({R.id.tab0Text, R.id.tab1Text})
    TextView[] textViews;

    @Bind({R.id.tab0Underline, R.id.tab1Underline})
    View[] underlines;

    @Bind(R.id.innerView)
    View innerView;

    private int active;

    /**
     * Indexed like the text views, so the array needs at least two entries. A missing XML
     * attribute leaves null in its slot.
     */
    private String[] tabs = new String[]{"类似视频", "吐槽"};

    public void setTabs(String[] tabs) {
        this.tabs = tabs;

        updateView();
    }

    private OnTabActiveListener onTabActiveListener;

    public TabSwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_tab_switch, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabSwitchView);
            // Writes into the default array in place.
            tabs[0] = typedArray.getString(R.styleable.TabSwitchView_tsv_tab0);
            tabs[1] = typedArray.getString(R.styleable.TabSwitchView_tsv_tab1);
            typedArray.recycle();
        }
    }

    private void updateView() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the index set in the loop below, so once updateView has run, each tab
                // carries its position.
                Integer position = (Integer) v.getTag();
                if (position != null) {
                    active = position;
                    updateView();

                    if (onTabActiveListener != null) {
                        onTabActiveListener.onTabActive(position);
                    }
                }
            }
        };

        for (int i=0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(onClickListener);
            textViews[i].setTag(i);
            textViews[i].setText(tabs[i]);

            // With active at 1, tab 1 turns orange with its underline selected, and tab 0 goes
            // gray. A value outside 0 and 1 leaves both tabs gray.
            if (i == active) {
                textViews[i].setTextColor(getResources().getColor(R.color.Orange));
                underlines[i].setSelected(true);
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.Gray));
                underlines[i].setSelected(false);
            }
        }

        innerView.setVisibility(VISIBLE);
    }

    public void setActive(int active) {
        this.active = active;
        updateView();
    }

    public void setOnTabActiveListener(OnTabActiveListener onTabActiveListener) {
        this.onTabActiveListener = onTabActiveListener;
    }

    public interface OnTabActiveListener {
        void onTabActive(int index);
    }

    public int getActive() {
        return active;
    }
}
