/*
 * A ScrollView whose drag interception can be turned off at runtime, so that while the flag is
 * false its children keep receiving move events. Down and cancel events are fed to the
 * ScrollView's own touch handling but are still passed on to children, and the view consumes every
 * event delivered to it directly.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    /**
     * Defaults to true, so a new view intercepts moves like a plain scroll view; it is read on
     * each ACTION_MOVE.
     */
    private boolean isInterceptTouchEvent = true;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Actions other than down, move and cancel, such as up, leave intercept false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 交给父类处理
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves can be intercepted; once this returns true, the rest of the gesture
                // goes to onTouchEvent instead of the child.
                intercept = isInterceptTouchEvent;
                break;
            case MotionEvent.ACTION_CANCEL:
                // 交给父类处理
                super.onTouchEvent(ev);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 交给父类处理
        super.onTouchEvent(ev);
        // Returning true claims every event that reaches here, so none propagate to the parent.
        return true;
    }
}
