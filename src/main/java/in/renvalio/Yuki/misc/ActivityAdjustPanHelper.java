package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import in.renvalio.Yuki.app.BaseActivity;

/**
 * This helper should be used for a full-screen Activity, in order for it
 * to resize itself to adjust for virtual keyboard. It is not necessary
 * for a Fragment embedded in an Activity to call this, nor is it necessary
 * if the virtual keyboard is configured to overlay the display.
 */
public class ActivityAdjustPanHelper {
    private int usableHeightPrevious;
    @Nullable
    FrameLayout.LayoutParams frameLayoutParams;
    @Nullable
    View mChildOfContent;
    private BaseActivity baseActivity;

    /**
     * The helper stays alive through its layout listener, so nothing is returned. The activity
     * must be a BaseActivity, or the cast throws. Call it after the content view is set; with no
     * child, nothing is registered.
     */
    public static void assistActivity(Activity activity) {
        new ActivityAdjustPanHelper(activity);
    }

    private ActivityAdjustPanHelper(Activity activity) {
        this.baseActivity = (BaseActivity)activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = (FrameLayout.LayoutParams)
                    mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        if (frameLayoutParams != null && mChildOfContent != null) {
            int usableHeightNow = computeUsableHeight();
            // Acts only when the visible bottom changes. Example: root height 1920 and visible
            // bottom 1200 give a difference of 720. That is above 1920/4 = 480, so the keyboard
            // counts as shown and the height becomes 1200.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent
                        .getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    baseActivity.onKeyboardShow();
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                    baseActivity.onKeyboardHide();
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }
    }

    private int computeUsableHeight() {
        // Without a child there is nothing to measure, so 0 is returned.
        if (mChildOfContent == null)
            return 0;
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom; // top offset is ignored, fullscreen mode not supported
    }
}
