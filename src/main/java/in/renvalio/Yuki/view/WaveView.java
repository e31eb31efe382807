/*
 * Draws four concentric circles that grow from the centre and fade as they widen, like ripples.
 * start sets draw and requests a redraw; each onDraw then draws every circle, grows each radius by
 * 1px, wraps it at maxRadius and requests another redraw, so the animation runs until stop clears
 * draw. Layout spaces the radii evenly again each time it runs.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;

public class WaveView extends View {

    private Paint paint;

    /**
     * Current radius of each ripple, kept below maxRadius by the wrap in onDraw.
     */
    private float[] wavesRadius = new float[4];

    private int maxRadius;

    private boolean draw;

    private float maxAlpha;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        draw = true;
        postInvalidate();
    }

    public void stop() {
        draw = false;
    }

    /**
     * Linear fade: radius 0 gives maxAlpha, maxRadius gives 0, and half of maxRadius gives 102.
     */
    private float getAlpha(float radius) {
        return maxAlpha - (radius / maxRadius) * maxAlpha;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Based on width alone, so a view taller than wide leaves room above and below.
        maxRadius = (int) (getMeasuredWidth() / 2f);

        int len = wavesRadius.length;
        for (int i = 0; i < len; i ++) {
            // Width 200 gives maxRadius 100 and radii 0, 25, 50, 75.
            wavesRadius[i] = 1f * maxRadius / len * i;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The paint is created only here, so onDraw needs the view to be attached before start.
        maxAlpha = 204f;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.Orange));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (draw) {
            float x = getMeasuredWidth() / 2f;
            float y = getMeasuredHeight() / 2f;
            for (int i = 0; i < wavesRadius.length; i ++) {
                paint.setAlpha((int) getAlpha(wavesRadius[i]));
                canvas.drawCircle(x, y, wavesRadius[i], paint);

                wavesRadius[i] += 1f;
                // Wraps a ripple back to the centre: 99 grows to 100 and becomes 0.
                wavesRadius[i] = wavesRadius[i] % maxRadius;
            }

            // Requesting the next frame from onDraw keeps the loop going; after stop, the next
            // onDraw draws nothing and requests no more.
            postInvalidate();
        }

    }
}
