package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Clickable image (icon buttons, on/off switches through the selected state) whose image dims
 * while pressed. Only the image alpha changes, so callers stay free to animate the view's alpha.
 */
public class ImageButtonView extends ImageView {

    public ImageButtonView(Context context) {
        super(context);
    }

    public ImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setImageAlpha(pressed ? 128 : 255);
    }
}
