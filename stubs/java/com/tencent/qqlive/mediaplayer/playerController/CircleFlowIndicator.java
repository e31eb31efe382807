// Stand-in for the Tencent player UI SDK's CircleFlowIndicator: the page dots under the recommendation gallery.
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One dot per gallery page, the current one filled; FlingGallery tells it the pages.
 */
public class CircleFlowIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;

    public CircleFlowIndicator(Context context) {
        super(context);
    }

    /**
     * Shows count dots with current (0-based) filled.
     */
    public void setPages(int count, int current) {
        if (count != mCount) {
            mCount = count;
            requestLayout();
        }
        mCurrent = current;
        invalidate();
    }

    private float radius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = radius();
        int width = (int) (mCount * radius * 4);
        int height = (int) (radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        float left = (getWidth() - mCount * radius * 4) / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + radius * 2 + i * radius * 4, getHeight() / 2f, radius, mPaint);
        }
    }
}
