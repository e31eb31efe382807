/*
 * A ViewPager that, on its first page, only takes over a touch that starts in the right third of
 * the screen. A quick tap that it handles jumps to the second page.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.renvalio.Yuki.misc.ScreenUtil;

public class MenuViewPager extends ViewPager {

    private int screenWidth;
    private long touchTime;
    private static final int TIME_GAP_THRESHOLD = 200;

    public MenuViewPager(Context context) {
        super(context);
        screenWidth = ScreenUtil.getWidth();
    }

    public MenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtil.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean value = super.onInterceptTouchEvent(ev);
        // On page 0 the decision for the down event is replaced. On a 1080-pixel-wide screen, a
        // touch starting past x = 720 is intercepted, and other touches go to the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int item = getCurrentItem();
            if (item == 0) {
                float x = ev.getRawX();
                value = x > screenWidth * 2.0F / 3.0F;
            }
        }

        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            touchTime = System.currentTimeMillis();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A release within 200 ms of the press counts as a tap and switches to page 1 before
            // the normal handling runs.
            float timeGap = System.currentTimeMillis() - touchTime;
            if (Math.abs(timeGap) < TIME_GAP_THRESHOLD) {
                setCurrentItem(1);
            }
        }

        return super.onTouchEvent(ev);
    }

}
