/*
 * A single Matrix holds the picture's scale and offset, and every change goes through the same
 * steps: change the matrix, fixTranslation to clamp or centre it, then setImageMatrix.
 * normalizedScale tracks zoom relative to the fitted scale that resetZoom computes. resetZoom runs
 * on each new image and each size change. Touch events feed a pinch detector, a tap detector and a
 * one-finger drag. canScrollHorizontally reports whether the zoomed picture still has room to
 * move, which ExtendedViewPager asks before turning a page.
 */
package in.renvalio.peterson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted to the view and lets the user zoom it (pinch or
 * double tap, from 1x to 3x) and move it around while zoomed. Clicks and long clicks still
 * reach the view's listeners.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private Matrix matrix;
    /**
     * Scratch buffer for Matrix.getValues, reused by every method that reads the current scale and
     * offset instead of allocating per event.
     */
    private final float[] values = new float[9];
    /** Zoom relative to the fitted picture: 1 means fitted. */
    private float normalizedScale = 1f;
    /**
     * Zero until onSizeChanged runs; until then resetZoom leaves an identity matrix and setZoom
     * does nothing.
     */
    private int viewWidth;
    private int viewHeight;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private final PointF last = new PointF();
    private boolean dragging;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        // ImageView only applies the image matrix under ScaleType.MATRIX, so every zoom and drag
        // below depends on this.
        super.setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to fitted, and at 1x it goes to 2.5x. Dividing by
                // the current zoom turns that target into the factor scaleImage multiplies by: at
                // 1x the factor is 2.5, at 1.4x it is 1/1.4, about 0.714.
                float target = normalizedScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                scaleImage(target / normalizedScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * The picture is always fitted and centred at 1x; other scale types are not used.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture has its own intrinsic size, so the fit scale and centring are computed
        // again and any zoom is dropped.
        resetZoom();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    public float getCurrentZoom() {
        return normalizedScale;
    }

    /**
     * Zooms to scale (1 = fitted) with the picture's point (focusX, focusY), given as fractions
     * of its width and height, in the middle of the view as far as the picture allows.
     * setZoom(1, 0, 0) shows the whole picture again.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        // Resetting first makes scale absolute, as a multiple of the fitted size, rather than
        // relative to whatever zoom was showing.
        resetZoom();
        Drawable drawable = getDrawable();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Scaling about the view's centre; the translation below then moves the requested point
        // there.
        scaleImage(scale, viewWidth / 2f, viewHeight / 2f);
        matrix.getValues(values);
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        // Example: view 1000 wide, picture 2000 wide after scaling with MTRANS_X -500, focusX 0.25
        // gives pointX -500 + 500 = 0, so the picture is shifted 500 right and MTRANS_X becomes 0.
        float pointX = values[Matrix.MTRANS_X] + focusX * imageWidth;
        float pointY = values[Matrix.MTRANS_Y] + focusY * imageHeight;
        matrix.postTranslate(viewWidth / 2f - pointX, viewHeight / 2f - pointY);
        // Clamps the shift, so a focus near an edge, such as 0 or 1, pins that edge to the view
        // instead of leaving a gap.
        fixTranslation();
        setImageMatrix(matrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        // At fitted size the picture never claims a horizontal drag, so the pager turns pages as
        // usual.
        if (drawable == null || normalizedScale <= MIN_SCALE) {
            return false;
        }
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        // A picture no wider than the view is centred by fixTranslation and has nothing to move
        // sideways.
        if (imageWidth <= viewWidth) {
            return false;
        }
        // A negative direction asks whether content is hidden on the left, that is, whether the
        // left edge is off-screen. The 1px slack absorbs float rounding, so a picture resting at
        // its edge stops claiming drags.
        if (direction < 0) {
            return x < -1f;
        }
        return x + imageWidth > viewWidth + 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Every size change, rotation included, refits the picture and drops the current zoom.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag handling, and their listeners may already
        // have changed the matrix for this event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and not during a pinch; dragging stays false after UP
                // or CANCEL until the next DOWN.
                if (dragging && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                // Updated even when no drag happened, so the next move starts from the current
                // point and the picture does not jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger goes on dragging from where it is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture; clicks
        // come only through the gesture detector's performClick and performLongClick.
        return true;
    }

    /**
     * Fits the picture into the view, centred, at 1x.
     */
    private void resetZoom() {
        // ImageView's own constructor can call the setImage methods, from a src attribute, before
        // init has created the matrix.
        if (matrix == null) {
            return;
        }
        normalizedScale = MIN_SCALE;
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            matrix.reset();
            setImageMatrix(matrix);
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole picture. Example: a 1080x1920 view and a 540x540
        // picture give min(2, 3.56) = 2, so the picture is 1080x1080 and is shifted down (1920 -
        // 1080) / 2 = 420.
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        setImageMatrix(matrix);
    }

    private void scaleImage(float deltaScale, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Clamping the factor rather than the result keeps the matrix and normalizedScale in step.
        // Example: at 2.8x a factor of 1.2 would reach 3.36, so the factor becomes 3 / 2.8, about
        // 1.071, and the zoom lands on 3.
        float target = normalizedScale * deltaScale;
        if (target > MAX_SCALE) {
            deltaScale = MAX_SCALE / normalizedScale;
        } else if (target < MIN_SCALE) {
            deltaScale = MIN_SCALE / normalizedScale;
        }
        normalizedScale *= deltaScale;
        matrix.postScale(deltaScale, deltaScale, focusX, focusY);
        // Scaling about a focus point can open gaps at the edges; fixTranslation closes them
        // before the matrix is shown.
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Centres the picture along a side where it is smaller than the view, and elsewhere keeps
     * its edges from leaving a gap.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        matrix.getValues(values);
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        // Each axis is corrected on its own, so a zoomed picture can be centred vertically and
        // clamped horizontally at the same time.
        float dx = correction(values[Matrix.MTRANS_X], imageWidth, viewWidth);
        float dy = correction(values[Matrix.MTRANS_Y], imageHeight, viewHeight);
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
        }
    }

    /**
     * Example with a view 1000 wide: a 600-wide picture at offset 100 gets 200 - 100 = 100, which
     * centres it; a 2000-wide picture at offset 50 gets -50, pulling its left edge to 0; at offset
     * -1200 its right edge sits at 800, so it gets +200.
     */
    private static float correction(float translation, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        if (translation + imageSize < viewSize) {
            return viewSize - (translation + imageSize);
        }
        return 0;
    }
}
