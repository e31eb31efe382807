package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import in.renvalio.Yuki.R;

/**
 * Image shown only where a mask drawable (e.g. a chat bubble nine-patch stretched to the view)
 * is opaque. The mask comes from the miv_mask attribute, or from getMask() in subclasses.
 */
public class MaskImage extends ImageView {

    private final Paint imagePaint = new Paint();
    private int maskResource;
    private Drawable mask;

    public MaskImage(Context context) {
        this(context, null);
    }

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskImage);
            maskResource = a.getResourceId(R.styleable.MaskImage_miv_mask, 0);
            a.recycle();
        }
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * The mask drawable's resource id; 0 shows the image unmasked.
     */
    protected int getMask() {
        return maskResource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (mask == null && getMask() != 0) {
            mask = getResources().getDrawable(getMask());
        }
        if (mask == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        // The mask fills a layer; the image is then drawn over it keeping only the masked pixels.
        int saved = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        mask.setBounds(0, 0, w, h);
        mask.draw(canvas);
        canvas.saveLayer(0, 0, w, h, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
