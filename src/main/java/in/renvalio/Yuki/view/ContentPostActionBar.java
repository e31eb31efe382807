/*
 * A fixed-height bar holding an at button and an emoji button; each chainable setter makes its
 * button visible and attaches the caller's listener. The emoji button's selected state serves as a
 * toggle that callers set and read back.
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
import in.renvalio.peterson.misc.DensityUtil;

public class ContentPostActionBar extends RelativeLayout {

    @Bind(R.id.atBtn)
    View atBtn;
    @Bind(R.id.emojiBtn)
    View emojiBtn;

    public ContentPostActionBar(Context context) {
        super(context);
        init(context, null);
    }

    public ContentPostActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContentPostActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_post_content_action_bar, this);
        ButterKnife.bind(this, this);
    }
    
    /**
     * Height is forced to exactly 56dp whatever the parent allows; the width spec passes through
     * unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                DensityUtil.dip2px(getContext(), 56), MeasureSpec.EXACTLY));
    }

    /**
     * Returns this so both setters can be chained.
     */
    public ContentPostActionBar setEmojiListener(final View.OnClickListener onClickListener) {
        emojiBtn.setVisibility(VISIBLE);
        emojiBtn.setOnClickListener(onClickListener);
        return this;
    }

    public ContentPostActionBar setAtListener(final View.OnClickListener onClickListener) {
        atBtn.setVisibility(VISIBLE);
        atBtn.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * The view's selected state is the only storage for this toggle; isEmojiSelected reads it
     * back.
     */
    public void setEmojiSelected(boolean selected) {
        emojiBtn.setSelected(selected);
    }

    public boolean isEmojiSelected() {
        return emojiBtn.isSelected();
    }

}
