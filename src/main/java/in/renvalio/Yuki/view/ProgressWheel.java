/*
 * Draws everything in onDraw from plain fields: the largest square inside the padding holds a
 * filled circle, a rim ring, two optional contour rings at the ring's edges, the progress arc and
 * centred text. Settings come from XML attributes at construction; afterwards progress and text
 * can be changed, each clamped or defaulted and followed by a redraw.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;

/**
 * Round progress indicator: a rim circle with a bar arc over it that grows clockwise from the top
 * with the progress (in degrees, 0 to 360), a filled inner circle, thin contour lines and a text
 * in the middle (e.g. "45%").
 */
public class ProgressWheel extends View {

    private int barColor = 0xAA000000;
    private int rimColor = 0xAADDDDDD;
    private int circleColor = 0x00000000;
    private int contourColor = 0xAA000000;
    private int textColor = 0xFF000000;
    /**
     * Bar, rim and text sizes are pixels; dimensions read from XML are cast to int, dropping any
     * fraction.
     */
    private int barWidth = 20;
    private int rimWidth = 20;
    private float contourSize = 0;
    private int textSize = 20;
    private String text = "";

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int progress = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
            barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
            rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
            barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
            rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
            circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
            contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);
            contourSize = a.getDimension(R.styleable.ProgressWheel_contourSize, contourSize);
            textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
            textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
            if (a.hasValue(R.styleable.ProgressWheel_text)) {
                text = a.getString(R.styleable.ProgressWheel_text);
            }
            a.recycle();
        }
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress the bar's sweep in degrees, 0 to 360
     */
    public void setProgress(int progress) {
        // Clamped so the arc never sweeps backwards or past a full circle; e.g. 400 becomes 360
        // and -5 becomes 0.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // Null becomes an empty string so onDraw can pass text straight to drawText.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the largest square inside the padding; e.g. 200 by 120 with no padding gives
        // 120, placed with its left edge at (200 - 120) / 2 = 40.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The wider stroke sets the inset so both rings stay inside the square; a stroke is
        // centred on its oval, so the oval is inset by half of it.
        float stroke = Math.max(barWidth, rimWidth);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);

        circlePaint.setColor(circleColor);
        // The fill is drawn first so the rim, contours and bar paint over it; the default circle
        // color is fully transparent.
        canvas.drawOval(circleBounds, circlePaint);

        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawOval(circleBounds, rimPaint);

        if (contourSize > 0) {
            contourPaint.setColor(contourColor);
            contourPaint.setStrokeWidth(contourSize);
            // The two contours sit on the outer and inner edges of the wider stroke, half a stroke
            // out from and in from the ring's centre line.
            float outer = stroke / 2;
            canvas.drawOval(new RectF(circleBounds.left - outer, circleBounds.top - outer,
                    circleBounds.right + outer, circleBounds.bottom + outer), contourPaint);
            canvas.drawOval(new RectF(circleBounds.left + outer, circleBounds.top + outer,
                    circleBounds.right - outer, circleBounds.bottom - outer), contourPaint);
        }

        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        // In Android's angles 0 is 3 o'clock and angles grow clockwise, so -90 starts at 12
        // o'clock; a progress of 90 sweeps a quarter circle.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // ascent is negative, so (descent + ascent) / 2 is the distance from the baseline to the
        // middle of the text's box; subtracting it centres that box on the circle.
        float baseline = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, circleBounds.centerX(), baseline, textPaint);
    }
}
