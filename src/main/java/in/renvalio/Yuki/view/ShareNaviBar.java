/*
 * Draws a top navigation bar: back and close icons on the left; an icon, a second button and a
 * text on the right; a title; and an underline. The constructors inflate one of two layouts,
 * chosen by whether translucent status bars are supported. They then bind the child views and read
 * flags, drawables and strings from XML attributes into fields. updateView is the one place that
 * copies those fields onto the child views. It runs on attach and after every setter, so a setter
 * called before or after attach shows on screen. The back icon calls back through the binder
 * unless setLeftClickListener replaces that listener.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import in.renvalio.Yuki.misc.DeviceUtil;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ShareNaviBar extends RelativeLayout {

    /**
     * Visibility flags read by updateView. A false flag makes the matching view INVISIBLE, so it
     * still takes up its space in the layout.
     */
    private boolean leftVisible;
    private boolean rightVisible;
    private boolean rightTextVisible;
    private boolean rightSecondVisible;
    private boolean titleVisible;
    private boolean underlineVisible;
    /**
     * Picks the bar background colour in updateView; it changes only through setTransparent.
     */
    private boolean transparent;

    /**
     * Drawables applied as backgrounds of the four icon views, where a null one clears that view's
     * background. rightSecondSrc and leftSecondSrc are set only from XML attributes.
     */
    private Drawable leftSrc;
    private Drawable rightSrc;
    private Drawable rightSecondSrc;
    private Drawable leftSecondSrc;

    private String rightText;
    private String title;

    @Bind(R.id.navicloseBtn)
    ImageView leftSecondBtn;
    @Bind(R.id.naviBackBtn)
    ImageView leftView;
    @Bind(R.id.naviRightBtn)
    ImageView rightView;
    @Bind(R.id.naviSecondRightBtn)
    View naviSecondRightBtn;
    @Bind(R.id.naviRightText)
    TextView rightTextView;
    @Bind(R.id.naviTextView)
    TextView titleView;
    @Bind(R.id.seperateLine)
    View underlineView;
    @Bind(R.id.naviBar)
    View naviBar;

    public ShareNaviBar(Context context) {
        super(context);
        init(context, null);
    }

    public ShareNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShareNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Both layouts must contain every id bound below, or ButterKnife.bind fails.
        int resId = DeviceUtil.isSupportTranslucentStatusBar() ?
                R.layout.share_navbar_transluncent_status_bar : R.layout.share_navbar;

        LayoutInflater.from(context).inflate(resId, this);
        ButterKnife.bind(this, this);

        if (attrs != null) {
            // The tab and active attributes of ShareNavi are not read here. When
            // attrs is null every flag stays false and every drawable null, so a bar built in code
            // shows nothing until its setters are called.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareNavi);

            // Defaults when an attribute is absent: left, right, title and underline are shown,
            // while the second right button, the right text and transparency are off.
            leftVisible = typedArray.getBoolean(R.styleable.ShareNavi_leftVisible, true);
            rightVisible = typedArray.getBoolean(R.styleable.ShareNavi_rightVisible, true);
            rightSecondVisible = typedArray.getBoolean(R.styleable.ShareNavi_rightSecondVisible, false);
            rightTextVisible = typedArray.getBoolean(R.styleable.ShareNavi_rightTextVisible, false);
            titleVisible = typedArray.getBoolean(R.styleable.ShareNavi_titleVisible, true);
            underlineVisible = typedArray.getBoolean(R.styleable.ShareNavi_underlineVisible, true);
            transparent = typedArray.getBoolean(R.styleable.ShareNavi_transparent, false);

            leftSrc = typedArray.getDrawable(R.styleable.ShareNavi_leftSrc);
            // Only bars built from XML get this default back arrow; a bar built in code keeps
            // leftSrc null until setLeftSrc is called.
            if (leftSrc == null) {
                leftSrc = getResources().getDrawable(R.drawable.navi_btn_back);
            }
            rightSrc = typedArray.getDrawable(R.styleable.ShareNavi_rightSrc);
            rightSecondSrc = typedArray.getDrawable(R.styleable.ShareNavi_rightSecondSrc);
            leftSecondSrc = typedArray.getDrawable(R.styleable.ShareNavi_leftSecondSrc);

            rightText = typedArray.getString(R.styleable.ShareNavi_rightText);
            title = typedArray.getString(R.styleable.ShareNavi_title);

            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView();
    }

    private void updateView() {
        leftView.setVisibility(leftVisible ? VISIBLE : INVISIBLE);
        rightView.setVisibility(rightVisible ? VISIBLE : INVISIBLE);
        titleView.setVisibility(titleVisible ? VISIBLE : INVISIBLE);
        naviSecondRightBtn.setVisibility(rightSecondVisible ? View.VISIBLE : View.INVISIBLE);
        underlineView.setVisibility(underlineVisible ? VISIBLE : INVISIBLE);

        // This runs after the underline line above, so a transparent bar always hides the
        // underline and an opaque one follows underlineVisible.
        if (transparent) {
            naviBar.setBackgroundResource(R.color.Transparent);
            underlineView.setVisibility(INVISIBLE);
        } else {
            naviBar.setBackgroundResource(R.color.White);
            underlineView.setVisibility(underlineVisible ? VISIBLE : INVISIBLE);
        }

        // API levels above 16 go to setBackground, and the rest go to setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            leftView.setBackground(leftSrc);
            rightView.setBackground(rightSrc);
            naviSecondRightBtn.setBackground(rightSecondSrc);
            leftSecondBtn.setBackground(leftSecondSrc);
        } else {
            leftView.setBackgroundDrawable(leftSrc);
            rightView.setBackgroundDrawable(rightSrc);
            naviSecondRightBtn.setBackgroundDrawable(rightSecondSrc);
            leftSecondBtn.setBackgroundDrawable(leftSecondSrc);
        }

        titleView.setText(title);
        // The right text is pushed only while it is visible. Hiding it keeps the old text on the
        // view, and a setRightText made while hidden appears once setRightTextVisible(true) runs.
        if (rightTextVisible) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
        } else {
            rightTextView.setVisibility(INVISIBLE);
        }
    }

    @OnClick(R.id.naviBackBtn)
    void back(View v) {
        // Calls ScreenUtil.disableFor1Second on the tapped view before going back.
        ScreenUtil.disableFor1Second(v);
        // Going back needs the context itself to be an Activity; a ContextWrapper around one makes
        // the tap do nothing further.
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).onBackPressed();
        }
    }

    public void setTransparent(boolean value) {
        // Redraws only on a change: setTransparent(true) called twice redraws once.
        if (transparent != value) {
            this.transparent = value;
            updateView();
        }
    }

    public void setRightClickListener(OnClickListener listener) {
        // The same listener serves both the right icon and the right text, so a tap on either runs
        // it.
        rightView.setOnClickListener(listener);
        rightTextView.setOnClickListener(listener);
    }

    public void setRightSecondClickListener(OnClickListener listener) {
        naviSecondRightBtn.setOnClickListener(listener);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // Replaces the listener the binder set, so back() and its onBackPressed call no longer run
        // on this button.
        leftView.setOnClickListener(listener);
    }

    public void setLeftSecondButtonClicklistener(OnClickListener listener) {
        leftSecondBtn.setOnClickListener(listener);
    }

    public void setLeftSecondButtonVisible(boolean visible) {
        // Uses GONE, not INVISIBLE, and bypasses updateView, which never touches this button's
        // visibility, so the choice survives later redraws.
        leftSecondBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isLeftVisible() {
        return leftVisible;
    }

    public void setLeftVisible(boolean leftVisible) {
        // Each plain setter redraws even when the value is unchanged, unlike setTitle and
        // setTransparent.
        this.leftVisible = leftVisible;
        updateView();
    }

    public void setRightSecondVisible(boolean rightSecondVisible) {
        this.rightSecondVisible = rightSecondVisible;
        updateView();
    }

    public boolean isRightVisible() {
        return rightVisible;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
        updateView();
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        // Skips the redraw when the title is unchanged, comparing with equals and treating two
        // nulls as equal: "Home" then "Home" redraws once, and null then null not at all.
        if ((this.title == null && value == null)
                || (this.title != null && this.title.equals(value))) {
            return;
        } else {
            this.title = value;
            updateView();
        }
    }

    public void setTitleImage(int res) {
        // Puts drawable resource res at the left of the title text, and 0 removes it. updateView
        // only sets the text, so the image stays across redraws.
        titleView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        updateView();
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightTextVisible(boolean rightTextVisible) {
        this.rightTextVisible = rightTextVisible;
        updateView();
    }

    public boolean isRightTextVisible() {
        return rightTextVisible;
    }
}
