/*
 * Extends the staggered grid to report when a vertical drag changes direction. Setting a listener
 * also installs a touch listener. That touch listener compares each move's raw Y with the
 * touch-down Y, ignores moves within 10 pixels, and calls the listener only when the computed
 * direction differs from the last one stored on the grid.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollDirectionDetectableGridView extends StaggeredGridView {

    private OnDirectionChangeListener onDirectionChangeListener;
    private boolean isScrollDown = false;

    public ScrollDirectionDetectableGridView(Context context) {
        super(context);
    }

    public ScrollDirectionDetectableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDirectionDetectableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Replaces any touch listener that was set on this grid before.
     */
    public void setOnDirectionChangeListener(OnDirectionChangeListener onDirectionChangeListener) {
        setOnTouchListener(scrollDirectionListener);
        this.onDirectionChangeListener = onDirectionChangeListener;
    }

    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }

    private OnTouchListener scrollDirectionListener = new OnTouchListener() {
        private float previousY;
        // Pixels of travel from the touch-down point needed before a direction is recorded.
        private int threshold = 10;
        private boolean isScrollDown = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN resets the reference point, so every later move is measured
                    // from where the finger went down.
                    previousY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = motionEvent.getRawY();
                    if (currentY - previousY > threshold) {
                        isScrollDown = false;
                    } else if (previousY - currentY > threshold){
                        isScrollDown = true;
                    }
                    // The grid's field, not the listener's, decides whether the change is new, so
                    // repeated moves in one direction fire only once.
                    if (ScrollDirectionDetectableGridView.this.isScrollDown != isScrollDown) {
                        ScrollDirectionDetectableGridView.this.isScrollDown = isScrollDown;
                        if (onDirectionChangeListener != null) {
                            onDirectionChangeListener.onScrollDirectionChanged(!isScrollDown);
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the grid so scrolling still happens.
            return false;
        }
    };

    public interface OnDirectionChangeListener {
        void onScrollDirectionChanged(boolean isScrollDown);
    }
}
