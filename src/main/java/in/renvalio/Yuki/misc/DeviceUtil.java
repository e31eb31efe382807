/*
 * Detects the device vendor and system variant. Two methods match a lowercased manufacturer
 * prefix, and isMiui probes for a vendor-specific window class by reflection.
 */
package in.renvalio.Yuki.misc;

import android.os.Build;

public class DeviceUtil {

    public static boolean isMeizu() {
        String brand = android.os.Build.MANUFACTURER;
        if (brand != null) {
            return brand.toLowerCase().startsWith("meizu") ? true : false;
        }
        return false;
    }

    /**
     * Returns true only on KitKat or later when the vendor window class also exists, so stock
     * systems on the same API level get false.
     */
    public static boolean isSupportTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMiui();
    }

    public static boolean isXiaomi() {
        String brand = android.os.Build.MANUFACTURER;
        if (brand != null) {
            return brand.toLowerCase().startsWith("xiaomi") ? true : false;
        }
        return false;
    }

    public static boolean isMiui() {
        boolean result = false;
        try {
            // Any Throwable from the lookup, including class-not-found or linkage errors, means
            // the class is absent.
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            result = true;
        }catch (Throwable e) {
            // ignore
        }
        return result;
    }
}
