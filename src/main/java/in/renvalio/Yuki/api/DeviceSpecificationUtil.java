/*
 * Reads this device's build properties and sends them, together with the caller's listener,
 * through the DeviceAPI specificate call made on the shared Retrofit adapter; the server's reply
 * goes to that listener.
 */
package in.renvalio.Yuki.api;

import android.os.Build;

import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DeviceSpecification;

/**
 * Sends this device's android.os.Build values to the server, which answers with the settings
 * it wants for this kind of device (DeviceSpecification).
 */
public class DeviceSpecificationUtil {

    /**
     * The suppression covers Build.CPU_ABI, CPU_ABI2, SERIAL and VERSION.SDK, which newer Android
     * versions mark deprecated.
     */
    @SuppressWarnings("deprecation")
    public static void doSpecification(BaseApiListener<DeviceSpecification> listener) {
        // Java passes these arguments by position, so their order must follow the specificate
        // parameter list; TIME and SDK_INT are numbers and are passed as strings.
        RetrofitAdapter.getInstance().create(DeviceAPI.class).specificate(
                Build.BOARD,
                Build.BOOTLOADER,
                Build.BRAND,
                Build.CPU_ABI,
                Build.CPU_ABI2,
                Build.DEVICE,
                Build.DISPLAY,
                Build.FINGERPRINT,
                Build.HARDWARE,
                Build.HOST,
                Build.ID,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.PRODUCT,
                Build.SERIAL,
                Build.TAGS,
                String.valueOf(Build.TIME),
                Build.TYPE,
                Build.USER,
                Build.VERSION.CODENAME,
                Build.VERSION.INCREMENTAL,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK,
                String.valueOf(Build.VERSION.SDK_INT),
                listener);
    }
}
