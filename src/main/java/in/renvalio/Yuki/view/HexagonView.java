package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Radar chart of a user's six interests: a hexagonal web with one axis per interest and, over
 * it, the polygon of the six values (each 0 to 1 of the axis) in the foreground color.
 * Vertices run clockwise from the upper right: upper right, right, lower right, lower left, left,
 * upper left.
 */
public class HexagonView extends View {

    private static final int SIDES = 6;
    private static final int WEB_LEVELS = 3;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float[] data = new float[SIDES];
    private int fgColor = Color.WHITE;

    public HexagonView(Context context) {
        this(context, null);
    }

    public HexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(density);
        webPaint.setColor(0x4DFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
    }

    public void setFgColor(int color) {
        fgColor = color;
        invalidate();
    }

    /**
     * @param values six values from 0 to 1, one per vertex in vertex order; missing ones count 0
     */
    public void setData(float[] values) {
        data = new float[SIDES];
        for (int i = 0; i < SIDES && values != null && i < values.length; i++) {
            data[i] = Math.max(0f, Math.min(1f, values[i]));
        }
        invalidate();
    }

    /**
     * The six outer vertices in screen coordinates less (offsetX, offsetY); e.g. with the status
     * bar height as offsetY they are relative to the top left of the activity's content.
     */
    public Point[] getPoints(int offsetX, int offsetY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Point[] points = new Point[SIDES];
        for (int i = 0; i < SIDES; i++) {
            points[i] = new Point((int) (location[0] + vertexX(i, 1f)) - offsetX,
                    (int) (location[1] + vertexY(i, 1f)) - offsetY);
        }
        return points;
    }

    private float radius() {
        return Math.max(0, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private static double angle(int vertex) {
        return Math.toRadians(-60 + 60 * vertex);
    }

    private float vertexX(int vertex, float fraction) {
        return centerX() + (float) (Math.cos(angle(vertex)) * radius() * fraction);
    }

    private float vertexY(int vertex, float fraction) {
        return centerY() + (float) (Math.sin(angle(vertex)) * radius() * fraction);
    }

    private void buildPath(float[] fractions) {
        path.reset();
        for (int i = 0; i < SIDES; i++) {
            float x = vertexX(i, fractions[i]);
            float y = vertexY(i, fractions[i]);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius() <= 0) {
            return;
        }
        float[] level = new float[SIDES];
        for (int l = 1; l <= WEB_LEVELS; l++) {
            Arrays.fill(level, l / (float) WEB_LEVELS);
            buildPath(level);
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < SIDES; i++) {
            canvas.drawLine(centerX(), centerY(), vertexX(i, 1f), vertexY(i, 1f), webPaint);
        }

        buildPath(data);
        fillPaint.setColor((fgColor & 0x00FFFFFF) | 0x80000000);
        canvas.drawPath(path, fillPaint);
        strokePaint.setColor(fgColor);
        canvas.drawPath(path, strokePaint);
    }
}
