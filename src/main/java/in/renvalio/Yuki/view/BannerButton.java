/*
 * Icon-and-label button whose icon, text and text colour come from XML attributes or setters. The
 * values are stored in fields and pushed into the child views by updateView, which runs on attach
 * to a window and after setText or setIcon. Pressing dims the whole button to half opacity.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class BannerButton extends RelativeLayout {

    @Bind(R.id.btn_text)
    TextView textView;

    @Bind(R.id.btn_icon)
    ImageView iconImageView;

    private Drawable iconSrc;

    /**
     * Stores the colour only; it reaches the text view at the next updateView, that is on attach
     * or a later setText or setIcon call.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private int textColor;

    public TextView getTextView() {
        return textView;
    }

    private String text;

    public BannerButton(Context context) {
        this(context, null);
    }

    public BannerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.button_banner, this);

        ButterKnife.bind(this, this);

        // Without attributes the fields keep their defaults: null text and icon, and colour 0,
        // which is fully transparent.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerButton);
            iconSrc = a.getDrawable(R.styleable.BannerButton_bb_icon);
            text = a.getString(R.styleable.BannerButton_bb_text);
            // White is the fallback when the colour attribute is not set; the array is recycled
            // once it has been read.
            textColor = a.getColor(R.styleable.BannerButton_bb_textColor, getResources().getColor(R.color.White));
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(pressed){
            setAlpha(0.5f);
        }else{
            setAlpha(1f);
        }
    }

    private void updateView() {
        textView.setText(text);
        textView.setTextColor(textColor);
        // Picks the background setter by API level, using setBackground only above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            iconImageView.setBackground(iconSrc);
        else
            iconImageView.setBackgroundDrawable(iconSrc);
    }

    public void setText(String text) {
        this.text = text;
        updateView();
    }

    public void setIcon(int resID) {
        iconSrc = getResources().getDrawable(resID);
        updateView();
    }
}
