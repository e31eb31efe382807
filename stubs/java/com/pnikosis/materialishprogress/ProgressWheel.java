// Stand-in for the materialish-progress library's ProgressWheel, which SweetAlert's dialog loads.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle with a rim and a bar: spinning, the bar is an arc going round at spinSpeed turns per
 * second; otherwise it covers the share of the circle given by the progress (0 to 1).
 * setProgress moves there over a short time, setInstantProgress at once; either ends spinning.
 * The layout attribute progressIndeterminate="true" starts it spinning.
 */
public class ProgressWheel extends View {
    private static final float SPIN_ARC_DEGREES = 270;
    private static final float PROGRESS_DEGREES_PER_SECOND = 360;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();

    private int circleRadius;
    private int barWidth;
    private int rimWidth;
    private int barColor = 0xAA000000;
    private int rimColor = 0x00FFFFFF;
    private float spinSpeed = 230 / 360f;

    private boolean spinning;
    private float progress;
    private float shownProgress;
    private float angle;
    private long lastFrame;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circleRadius = (int) (28 * density);
        barWidth = (int) (4 * density);
        rimWidth = (int) (4 * density);
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("progressIndeterminate".equals(attrs.getAttributeName(i))
                        && attrs.getAttributeBooleanValue(i, false)) {
                    spinning = true;
                }
            }
        }
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void spin() {
        spinning = true;
        lastFrame = 0;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        progress = 0;
        shownProgress = 0;
        invalidate();
    }

    public void resetCount() {
        progress = 0;
        shownProgress = 0;
        invalidate();
    }

    public float getProgress() {
        return spinning ? -1 : progress;
    }

    public void setProgress(float progress) {
        spinning = false;
        this.progress = Math.max(0, Math.min(1, progress));
        lastFrame = 0;
        invalidate();
    }

    public void setInstantProgress(float progress) {
        spinning = false;
        this.progress = Math.max(0, Math.min(1, progress));
        shownProgress = this.progress;
        invalidate();
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        invalidate();
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 2 * circleRadius + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(barWidth, rimWidth);
        float radius = Math.min(circleRadius, (Math.min(getWidth(), getHeight()) - stroke) / 2f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);

        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        if (Color.alpha(rimColor) > 0) {
            canvas.drawArc(circle, 0, 360, false, rimPaint);
        }

        long now = SystemClock.uptimeMillis();
        float seconds = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
        lastFrame = now;
        if (spinning) {
            angle = (angle + seconds * spinSpeed * 360) % 360;
            canvas.drawArc(circle, angle - 90, SPIN_ARC_DEGREES, false, barPaint);
            postInvalidateOnAnimation();
        } else {
            if (shownProgress != progress) {
                float step = seconds * PROGRESS_DEGREES_PER_SECOND / 360;
                shownProgress = shownProgress < progress
                        ? Math.min(progress, shownProgress + step) : Math.max(progress, shownProgress - step);
                postInvalidateOnAnimation();
            }
            canvas.drawArc(circle, -90, shownProgress * 360, false, barPaint);
        }
    }
}
