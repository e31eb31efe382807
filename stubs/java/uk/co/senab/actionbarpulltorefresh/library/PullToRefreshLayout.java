// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: a layout that refreshes when pulled.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A FrameLayout whose children, once set up as pullable, start a refresh when pulled down from
 * their top by the configured share of the layout's height. setRefreshing(true) starts a refresh
 * too; either calls the listener once. setRefreshComplete() (or setRefreshing(false)) ends it. A bar
 * along the top shows the pull and, while refreshing, runs back and forth.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int BAR_HEIGHT_DP = 4;
    private static final long BAR_PERIOD_MS = 1200;

    private final Paint barPaint = new Paint();
    private final int touchSlop;
    private final float barHeight;

    private Options options = Options.create().build();
    private boolean allChildrenArePullable;
    private OnRefreshListener listener;

    private boolean refreshing;
    private boolean pulling;
    private float startY;
    private float pullProgress;
    private View pulledView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = BAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        setWillNotDraw(false);
    }

    void setUp(Options options, boolean allChildrenArePullable, OnRefreshListener listener) {
        this.options = options;
        this.allChildrenArePullable = allChildrenArePullable;
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        pulling = false;
        pullProgress = 0;
        invalidate();
        // The listener is called even when code starts the refresh, while the library calls it
        // only for a refresh started by a pull.
        if (refreshing && listener != null) {
            listener.onRefreshStarted(pulledView != null ? pulledView : getChildCount() > 0 ? getChildAt(0) : this);
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulledView = childAt(event.getX(), event.getY());
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && event.getY() - startY > touchSlop && !canScrollUp(pulledView)) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulledView = childAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - startY;
                if (!pulling && distance > touchSlop && !canScrollUp(pulledView)) {
                    pulling = true;
                }
                if (pulling) {
                    float needed = getHeight() * options.scrollDistance;
                    pullProgress = needed <= 0 ? 1 : Math.max(0, Math.min(1, distance / needed));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean start = pulling && pullProgress >= 1;
                pulling = false;
                pullProgress = 0;
                invalidate();
                if (start) {
                    setRefreshing(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                pullProgress = 0;
                invalidate();
                return true;
        }
        return true;
    }

    /**
     * The library shows pull and refresh progress in a header over the action bar; this stub only
     * draws a thin bar across the top of the layout.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (refreshing) {
            float phase = (SystemClock.uptimeMillis() % BAR_PERIOD_MS) / (float) BAR_PERIOD_MS;
            float position = phase < 0.5f ? phase * 2 : (1 - phase) * 2;
            float segment = width / 3f;
            float left = position * (width - segment);
            canvas.drawRect(left, 0, left + segment, barHeight, barPaint);
            postInvalidateDelayed(16);
        } else if (pulling && pullProgress > 0) {
            float half = width * pullProgress / 2;
            canvas.drawRect(width / 2f - half, 0, width / 2f + half, barHeight, barPaint);
        }
    }

    private boolean canPull() {
        // Pulling here needs allChildrenArePullable, while the library can also make only chosen
        // children pullable.
        return listener != null && allChildrenArePullable && !refreshing && isEnabled();
    }

    private View childAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return this;
    }

    /**
     * The library asks a per-view delegate whether a view is at its top; this stub uses
     * canScrollVertically for every view.
     */
    private static boolean canScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }
}
