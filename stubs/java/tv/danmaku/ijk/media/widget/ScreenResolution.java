// Stand-in for ijkplayer's ScreenResolution: the full size of the device's display.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

public class ScreenResolution {

    /**
     * Width and height in pixels, system bars included.
     */
    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
    }
}
