/*
 * Extends the rounded image library view with a corner-radius setter and visual feedback on press.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Rounded-corner image that dims while pressed.
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
    }

    public void setRectAdius(float adius) {
        setCornerRadius(adius);
    }

    /**
     * Alpha drops to half while pressed and returns to fully opaque on release, so any alpha set
     * elsewhere is overwritten on each press change.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else  {
            setAlpha(1f);
        }
    }
}
