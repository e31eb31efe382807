/*
 * Draws the image clipped to a circle by painting the circle into an offscreen layer and
 * compositing the image onto it with SRC_IN. It then strokes an optional ring just inside the
 * circle's edge and an optional translucent shadow ring just outside it. Style attributes set the
 * ring and shadow at construction, and setBorderColor or setBorderWidth change the ring later and
 * redraw. Every size is worked out from the current width and height on each draw.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import in.renvalio.Yuki.R;

/**
 * Image cropped to the largest circle that fits the view (avatars), with an optional ring
 * around it (border, border_width, border_color) and an optional soft shadow ring (shadow).
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean border;
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private boolean shadow;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
            border = a.getBoolean(R.styleable.CircleImageView_border, false);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
            shadow = a.getBoolean(R.styleable.CircleImageView_shadow, false);
            a.recycle();
        }
        // SRC_IN on the second layer keeps image pixels only where the circle drawn in the layer
        // below is opaque.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(0x33000000);
    }

    /**
     * Sets the ring color and turns the ring on.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        // Turning the ring on with borderWidth still 0 draws no ring, because onDraw strokes only
        // when the width is above 0.
        border = true;
        invalidate();
    }

    /**
     * Sets the ring width in pixels and turns the ring on.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        border = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no size or no drawable nothing is drawn, not even the ring or shadow.
        if (w == 0 || h == 0 || getDrawable() == null) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float ring = border ? borderWidth : 0;
        // The shadow is two density-independent pixels wide but never below 2 px: density 3 gives
        // 6 px, and density 0.75 gives 1.5, raised to 2.
        float shadowWidth = shadow ? Math.max(2f, getResources().getDisplayMetrics().density * 2) : 0;
        // For a 100x80 view with a 6 px shadow, the radius is 40 - 6 = 34, leaving room for the
        // shadow inside the shorter side.
        float radius = Math.min(w, h) / 2f - shadowWidth;

        // The image is drawn into a layer holding the circle, keeping only what falls inside it.
        int saved = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        // The mask shrinks by the ring width so the image stops where the ring starts: radius 34
        // and ring 4 give a mask of radius 30.
        canvas.drawCircle(cx, cy, radius - ring, maskPaint);
        canvas.saveLayer(0, 0, w, h, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Restoring to the first save pops both layers, compositing the clipped image onto the
        // view.
        canvas.restoreToCount(saved);

        if (ring > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(ring);
            // A stroke is centred on its circle, so radius 32 with width 4 covers 30 to 34,
            // exactly the band left outside the mask.
            canvas.drawCircle(cx, cy, radius - ring / 2, borderPaint);
        }
        if (shadowWidth > 0) {
            shadowPaint.setStrokeWidth(shadowWidth);
            // Centred at radius plus half its width, the shadow covers radius 34 to 40, reaching
            // the edge of the shorter side.
            canvas.drawCircle(cx, cy, radius + shadowWidth / 2, shadowPaint);
        }
    }
}
