/*
 * A ViewPager that takes a horizontal drag away from its children once the finger has moved
 * sideways farther than the system touch slop since going down. onInterceptTouchEvent records the
 * down position and compares each move against it. isScrolling reports whether the current gesture
 * has passed that threshold, and up and cancel reset the flag.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class FeatureBannerViewPager extends ViewPager{
  private float xDistance, yDistance, lastX, lastY;
  private boolean mIsScrolling = false;
  /**
   * Zero means the slop has not been read yet; it is loaded from ViewConfiguration on the first
   * move.
   */
  private int mTouchSlop = 0;

  public boolean isScrolling() {
    return mIsScrolling;
  }

  public FeatureBannerViewPager(Context context) {
    super(context);
  }

  public FeatureBannerViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Starts true so that the early return on a horizontal drag intercepts; the other paths
    // overwrite it.
    boolean intercept = true;
    final int action = MotionEventCompat.getActionMasked(ev);
    Log.i("BannerDebug", "get action"+ev.getAction());
    Log.i("BannerDebug", "mTouchSlop"+mTouchSlop);
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        lastX = ev.getX();
        lastY = ev.getY();
        intercept = super.onInterceptTouchEvent(ev);
        break;
      case MotionEvent.ACTION_MOVE:
        // lastX is set only on ACTION_DOWN, so this is the total sideways distance of the gesture,
        // not the step since the last move. Vertical movement is not considered.
        float xDiff = Math.abs(ev.getX()-lastX);
        if(mTouchSlop <= 0) {
          ViewConfiguration configuration = ViewConfiguration.get(getContext());
          mTouchSlop = configuration.getScaledTouchSlop();
        }
        if(xDiff > mTouchSlop) {
          mIsScrolling = true;
        }else {
          mIsScrolling = false;
        }
        // Returning true here makes the pager take the rest of the gesture away from the child
        // that was touched.
        if(mIsScrolling) {
          return intercept;
        }else {
          // Within the slop the decision is left to ViewPager's own logic, and the break stops the
          // fall-through into the reset cases.
          intercept = super.onInterceptTouchEvent(ev);
          break;
        }
      case MotionEvent.ACTION_CANCEL:
      // The gesture is over, so clear the flag and isScrolling reports false between touches.
      case MotionEvent.ACTION_UP:
        mIsScrolling = false;
        intercept = false;
        break;
      default:
        intercept = super.onInterceptTouchEvent(ev);
        break;
    }
    return intercept;
  }

}
