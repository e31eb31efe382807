/*
 * Flows children into lines: onMeasure and onLayout run the same wrapping walk, the first to sum
 * line heights and find the widest line, the second to place each child at its measured size. GONE
 * children take no space and get no gap. A child wider than the line still gets a line of its own,
 * since a new line always accepts its first child.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child no longer fits.
 * setDividerCol sets the gap between children on a line and setDividerLine the gap between lines
 * (both in pixels).
 */
public class LineBreakLayout extends ViewGroup {

    private int dividerCol;
    private int dividerLine;

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerCol(int dividerCol) {
        this.dividerCol = dividerCol;
        requestLayout();
    }

    public void setDividerLine(int dividerLine) {
        this.dividerLine = dividerLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps, so all children form one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // Room for children with padding removed; lines break against this.
        int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        boolean lineStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Breaking only once a line holds a child keeps an over-wide child from leaving an
            // empty line; e.g. lineWidth 100, dividerCol 8, children 60 and 40: 60 + 8 + 40 = 108
            // > 100, so the 40 starts line two.
            if (lineStarted && x + dividerCol + w > lineWidth) {
                height += lineHeight + dividerLine;
                x = 0;
                lineHeight = 0;
                lineStarted = false;
            }
            x += (lineStarted ? dividerCol : 0) + w;
            lineStarted = true;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            widest = Math.max(widest, x);
        }
        // The last line's height is added here because the loop adds a line only when it breaks;
        // no dividerLine follows the last line.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Without an exact width the view shrinks to its widest line plus padding, capped by the
        // width offered.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width the view actually got rather than the measure spec, so breaks follow the
        // final bounds.
        int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineStarted && x + dividerCol + w > lineWidth) {
                y += lineHeight + dividerLine;
                x = 0;
                lineHeight = 0;
                lineStarted = false;
            }
            if (lineStarted) {
                x += dividerCol;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            lineStarted = true;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
