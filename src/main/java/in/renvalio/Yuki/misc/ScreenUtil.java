package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import in.renvalio.Yuki.YukiApplication;

/**
 * Screen sizes and dp conversion from the application's DisplayMetrics, plus small view helpers.
 */
public class ScreenUtil {

    private static DisplayMetrics getMetrics() {
        return YukiApplication.getInstance().getResources().getDisplayMetrics();
    }

    /**
     * Width of the area the app may draw in, in pixels (system bars excluded).
     */
    public static int getWidth() {
        return getMetrics().widthPixels;
    }

    public static int getHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * Physical width of the display in pixels, including any area taken by system bars.
     */
    public static int getRealWidth() {
        return getRealMetrics().widthPixels;
    }

    public static int getRealHeight() {
        return getRealMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) YukiApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics());
    }

    /**
     * Height of the status bar in pixels, 0 if the system does not tell it.
     */
    public static int getBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the view's size, given in dp.
     */
    public static void changeViewParams(View view, int widthDp, int heightDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) dp2px(widthDp), (int) dp2px(heightDp));
        } else {
            params.width = (int) dp2px(widthDp);
            params.height = (int) dp2px(heightDp);
        }
        view.setLayoutParams(params);
    }

    public static void changeViewPaddingBottom(View view, int paddingBottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }

    /**
     * Disables the view for one second, against double taps.
     */
    public static void disableFor1Second(View view) {
        disableFor(view, 1000);
    }

    public static void disableFor2Seconds(View view) {
        disableFor(view, 2000);
    }

    private static void disableFor(final View view, long millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
