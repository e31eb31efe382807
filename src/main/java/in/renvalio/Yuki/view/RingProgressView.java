/*
 * Draws a circular progress indicator: a full background ring, a foreground arc that grows
 * clockwise from the top, a dot just ahead of the arc's end, and centred text. The setters store a
 * 0..1 fraction and the text, then request a redraw. The paints are set up from the defaults in
 * onAttachedToWindow, and onDraw works out all geometry from the measured size on each pass.
 * Colours, widths and text size are fixed at construction by initDefault and have no setters here.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.peterson.misc.DensityUtil;

public class RingProgressView extends View {
    private Paint ringBgPaint = new Paint();
    private Paint ringFgPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF rectF = new RectF();
    private Rect textbounds = new Rect();
    /**
     * Starts empty rather than null because onDraw measures and draws it without a check.
     */
    private String text = "";
    /**
     * Divisor for setProgress; setMax rejects values below 1, so it is never zero.
     */
    private int max = 1;

    /**
     * Fraction of a full turn, e.g. 0.25 draws a quarter ring; it is not clamped.
     */
    private float progress;
    private int ringBgColor;
    private int ringFgColor;
    private int dotColor;
    private int textColor;
    private int ringBgWidth;
    private int ringFgWidth;
    private int dotRadius;
    private float textSize;

    public RingProgressView(Context context) {
        super(context);
        initDefault();
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefault();
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefault();
    }

    private void initDefault() {
        ringBgColor = getResources().getColor(R.color.TransparentWhite20);
        ringFgColor = getResources().getColor(R.color.Blue);
        dotColor = getResources().getColor(R.color.White);
        textColor = getResources().getColor(R.color.LightGray);
        ringBgWidth = DensityUtil.dip2px(getContext(), 10);
        ringFgWidth = DensityUtil.dip2px(getContext(), 4);
        dotRadius = DensityUtil.dip2px(getContext(), 5);
        textSize = getResources().getDimension(R.dimen.ExtraLargeFontSize);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (text != null) {
            this.text = text;
            postInvalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * A call made after setProgress does not rescale the stored fraction, so set the maximum
     * first.
     */
    public void setMax(int max) {
        if(max > 0) {
            this.max = max;
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Stores progress divided by max, e.g. 30 with max 120 gives 0.25; postInvalidate lets
        // this be called off the UI thread.
        this.progress = progress / max;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(ringBgWidth);

        ringFgPaint.setAntiAlias(true);
        ringFgPaint.setColor(ringFgColor);
        ringFgPaint.setStyle(Paint.Style.STROKE);
        ringFgPaint.setStrokeWidth(ringFgWidth);
        ringFgPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dotColor);

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sweepAngle = progress * 360f;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int cx = width / 2;
        int cy = height / 2;
        int radius = Math.min(cx, cy);
        // Insets the arc bounds by half the background stroke so the stroke stays inside the view;
        // e.g. a 200x150 view with a 20px stroke gives radius 75 and bounds 35,10 to 165,140.
        rectF.set(cx - radius + ringBgWidth / 2, cy - radius + ringBgWidth / 2, cx + radius - ringBgWidth / 2, cy + radius - ringBgWidth / 2);
        canvas.drawCircle(cx, cy, radius - ringBgWidth / 2, ringBgPaint);
        // Starts at -90 degrees, which is the top, and sweeps clockwise; halving the stroke width
        // as an integer drops any odd pixel.
        canvas.drawArc(rectF, -90f, sweepAngle, false, ringFgPaint);

        // Adds 1/150 of a turn (2.4 degrees) so the dot sits slightly past the arc end; sin for x
        // and minus cos for y make zero point up and grow clockwise, e.g. 0.25 in the 200x150 case
        // lands near 164,77.
        double rad = progress + 1.0 / 150;
        int dx = (int)(cx + Math.sin(rad * 2 * Math.PI) * (radius - ringBgWidth / 2));
        int dy = cy - (int)(Math.cos(rad * 2 * Math.PI) * (radius - ringBgWidth / 2));
        canvas.drawCircle(dx, dy, dotRadius, dotPaint);

        textPaint.getTextBounds(text, 0, text.length(), textbounds);
        // Centres horizontally by the text width and puts the baseline half the glyph-bounds
        // height below centre, which roughly centres the text vertically.
        canvas.drawText(text, width / 2 - textbounds.width() / 2, height / 2 + textbounds.height() / 2, textPaint);
    }

}
