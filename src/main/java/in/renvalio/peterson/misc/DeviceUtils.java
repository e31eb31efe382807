package in.renvalio.peterson.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.UUID;

/**
 * Describes this device for request parameters and logs, and tells whether the screen has
 * on-screen navigation keys.
 */
public class DeviceUtils {

    private static final String PREFS = "peterson.device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A stable id for this install: the system's ANDROID_ID, or else a random id made once and
     * kept in preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "5.1.1". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The main instruction set, e.g. "armeabi-v7a" or "x86". */
    @SuppressWarnings("deprecation")
    public static String getCPUArch() {
        return Build.CPU_ABI;
    }

    /**
     * True when part of the display is taken by on-screen navigation keys, i.e. the real
     * display is larger than the area apps get.
     */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.widthPixels - usable.widthPixels > 0 || real.heightPixels - usable.heightPixels > 0;
    }
}
