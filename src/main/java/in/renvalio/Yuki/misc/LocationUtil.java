/*
 * Guesses whether the device is in China from the SIM subscriber id, treating a missing id as
 * China.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import in.renvalio.Yuki.YukiApplication;

public class LocationUtil {


    public static boolean isChina() {
        return checkIMSI();
    }


    private static boolean checkIMSI() {
        TelephonyManager telManager = (TelephonyManager) YukiApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        // With no subscriber id reported, for example with no SIM, the result defaults to true.
        if (TextUtils.isEmpty(imsi)) {
            return true;
        }

        // 460 is the mobile country code of China
        if (imsi.startsWith("460")) {
            return true;
        }

        return false;
    }
}
