/*
 * A three-tab navigation bar with a back icon, a right icon or right text, and a separator line.
 * The constructors inflate the layout, bind its views and read the ShareNavi XML attributes into
 * fields. Nothing is applied to the views until updateView runs, first when the bar is attached
 * and then after each setter. Tab clicks and ViewPager page changes both go through setActive,
 * which recolours the labels, and setViewPager links the pager and the tabs in both directions.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.TrackUtil;

public class ShareNaviTabs extends RelativeLayout {


    /**
     * Index of the highlighted tab, read from the active attribute (default 0). A value matching
     * no shown tab leaves every label gray.
     */
    private int active;

    @Bind(R.id.naviBackBtn)
    ImageView leftView;
    @Bind(R.id.naviRightBtn)
    ImageView rightView;
    @Bind(R.id.naviRightText)
    TextView rightTextView;

    @Bind(R.id.seperateLine)
    View underlineView;

    @Bind(R.id.naviBar)
    View naviBar;
    @Bind({R.id.tab0, R.id.tab1, R.id.tab2})
    View[] tabViews;
    @Bind({R.id.tab0Text, R.id.tab1Text, R.id.tab2Text})
    TextView[] textViews;
    @Bind({R.id.tab0Underline, R.id.tab1Underline, R.id.tab2Underline})
    View[] underlines;

    /**
     * Tab labels by position. A null entry hides that tab, but index 0 must be non-null or
     * updateView throws. setTabs can replace this with an array of any length.
     */
    private String[] tabs = new String[3];
    /**
     * Page-view names, one per tab index, passed to TrackUtil when the pager selects that page.
     */
    private String[] pv;

    private boolean leftVisible;
    private boolean rightVisible;
    private boolean underlineVisible;
    private boolean rightTextVisible;

    private Drawable leftSrc;
    private Drawable rightSrc;
    private OnTabActiveListener onTabActiveListener;

    private String rightText;

    public ShareNaviTabs(Context context) {
        super(context);
        init(context, null);
    }

    public ShareNaviTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShareNaviTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Bound to the back button; finishes the hosting screen only when the view's context is an
     * Activity, otherwise the click does nothing.
     */
    @OnClick(R.id.naviBackBtn)
    void back() {
        if (getContext() instanceof Activity ) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Inflating into this and binding must come before the loop below, since tabViews is filled by
     * the bind. Without attrs every flag stays false and all tabs stay null.
     */
    private void init(Context context, AttributeSet attrs) {
        int layout = R.layout.share_navbar_3_tabs;
        LayoutInflater.from(context).inflate(layout, this);
        ButterKnife.bind(this, this);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareNavi);

            leftVisible = typedArray.getBoolean(R.styleable.ShareNavi_leftVisible, true);
            rightVisible = typedArray.getBoolean(R.styleable.ShareNavi_rightVisible, true);
            rightTextVisible = typedArray.getBoolean(R.styleable.ShareNavi_rightTextVisible, false);
            underlineVisible = typedArray.getBoolean(R.styleable.ShareNavi_underlineVisible, true);

            leftSrc = typedArray.getDrawable(R.styleable.ShareNavi_leftSrc);
            // Falls back to the standard back arrow when no leftSrc is given. rightSrc has no
            // fallback and may stay null, which clears the right icon's background.
            if (leftSrc == null) {
                leftSrc = getResources().getDrawable(R.drawable.navi_btn_back);
            }
            rightSrc = typedArray.getDrawable(R.styleable.ShareNavi_rightSrc);
            rightText = typedArray.getString(R.styleable.ShareNavi_rightText);

            tabs[0] = typedArray.getString(R.styleable.ShareNavi_tab0);
            tabs[1] = typedArray.getString(R.styleable.ShareNavi_tab1);
            tabs[2] = typedArray.getString(R.styleable.ShareNavi_tab2);

            active = typedArray.getInt(R.styleable.ShareNavi_active, 0);

            typedArray.recycle();
        }

        // Initialize tab active event.
        for (int i = 0; i < tabViews.length; i++) {
            // The tag carries the tab's index so one shared listener can tell which tab was
            // clicked.
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(onTabClickListener);
        }
    }

    /**
     * Pushes the fields read in init onto the views. This is the first point at which a missing
     * first tab throws.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateView();
    }

    private void updateView() {
        // Right text wins over the right icon: with rightTextVisible true, rightVisible is stored
        // as false. isRightVisible then reports false, and a later setRightVisible(true) is still
        // overridden.
        rightVisible = !rightTextVisible && rightVisible;
        leftView.setVisibility(leftVisible ? VISIBLE : INVISIBLE);
        rightView.setVisibility(rightVisible ? VISIBLE : INVISIBLE);
        rightTextView.setVisibility(rightTextVisible ? VISIBLE : INVISIBLE);
        underlineView.setVisibility(underlineVisible ? VISIBLE : INVISIBLE);
        // Newer platform versions use setBackground, older ones setBackgroundDrawable, with the
        // same effect.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            leftView.setBackground(leftSrc);
            rightView.setBackground(rightSrc);
        } else {
            leftView.setBackgroundDrawable(leftSrc);
            rightView.setBackgroundDrawable(rightSrc);
        }
        rightTextView.setText(rightText);


        // Update Tab views.
        for (int i = 0; i < tabViews.length; i++) {
            // Tabs beyond the end of a shorter tabs array, or with a null label, are hidden with
            // GONE so the remaining tabs take the space; e.g. tabs {"A","B"} shows two tabs.
            if (i < tabs.length && tabs[i] != null) {

                tabViews[i].setVisibility(VISIBLE);
                textViews[i].setText(tabs[i]);

                // The active tab gets orange text and a selected underline, the others gray text
                // and an unselected underline.
                if (i == active) {
                    textViews[i].setTextColor(getResources().getColor(R.color.Orange));
                    underlines[i].setSelected(true);
                } else {
                    textViews[i].setTextColor(getResources().getColor(R.color.Gray));
                    underlines[i].setSelected(false);
                }

            } else if (i == 0) {
                throw new IllegalArgumentException("ShareNaviTabs must have more than 1 tab.");
            } else {
                tabViews[i].setVisibility(GONE);
                continue;
            }
        }

        naviBar.setBackgroundResource(R.color.White);

    }

    /**
     * The same listener serves both right-hand views, since only one of them is visible at a time.
     */
    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
        rightTextView.setOnClickListener(listener);
    }

    public void setLeftClickListener(OnClickListener onClickListener) {
        leftView.setOnClickListener(onClickListener);
    }

    public boolean isLeftVisible() {
        return leftVisible;
    }

    public void setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;

        updateView();
    }

    public boolean isRightVisible() {
        return rightVisible;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;

        updateView();
    }

    public boolean isUnderlineVisible() {
        return underlineVisible;
    }

    public void setUnderlineVisible(boolean underlineVisible) {
        this.underlineVisible = underlineVisible;

        updateView();
    }

    public Drawable getLeftSrc() {
        return leftSrc;
    }

    public void setLeftSrc(Drawable leftSrc) {
        this.leftSrc = leftSrc;

        updateView();
    }

    public Drawable getRightSrc() {
        return rightSrc;
    }

    public void setRightSrc(Drawable rightSrc) {
        this.rightSrc = rightSrc;

        updateView();
    }

    public void setActive(int active) {
        this.active = active;

        updateView();
    }

    /**
     * Nothing happens on a tab click until a listener is set, either directly or by setViewPager.
     * The listener is told first, then the tab is highlighted.
     */
    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = (Integer) v.getTag();
            if (onTabActiveListener != null && index != null) {
                onTabActiveListener.onTabActive(index);
                setActive(index);
            }
        }
    };

    /**
     * Skips tracking when no names were set or the index has no name; e.g. with two names,
     * position 2 tracks nothing.
     */
    private void trackPv(int active) {
        if (pv != null && pv.length > active) {
            TrackUtil.trackPageView(pv[active]);
        }
    }


    /**
     * Replaces any listener set earlier with one that moves the pager, and replaces the pager's
     * page-change listener, so the pager and the tabs follow each other.
     */
    public void setViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            throw new NullPointerException();
        }

        onTabActiveListener = new OnTabActiveListener() {
            @Override
            public void onTabActive(int index) {
                viewPager.setCurrentItem(index);
            }
        };

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page chosen by swiping is tracked and then highlighted; onPageScrolled and
                // onPageScrollStateChanged need no action.
                trackPv(position);
                setActive(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void setOnTabActiveListener(OnTabActiveListener onTabActiveListener) {
        this.onTabActiveListener = onTabActiveListener;
    }

    /**
     * Only the label texts of the first min(3, tabs.length) tabs change here. Visibility, colours
     * and hiding of null entries follow on the next updateView, such as from setActive or
     * attachment.
     */
    public void setTabs(String... tabs) {
        this.tabs = tabs;

        int len = Math.min(textViews.length, tabs.length);
        for (int i = 0; i < len; i++) {
            textViews[i].setText(tabs[i]);
        }
    }

    public void setPv(String... pv) {
        this.pv = pv;
    }

    public interface OnTabActiveListener {
        void onTabActive(int index);
    }
}
