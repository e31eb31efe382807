// Stand-in for the Tencent player UI SDK's NetworkUtil: network check and the device/app values the recommend request sends.
package com.tencent.qqlive.mediaplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Network state and the device and app values that RecommendProcess puts into its query.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The statistics id of this device: its ANDROID_ID, or "" when it can't be read.
     */
    public static String getMtaId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * versionName of the installed package, or "" when it is not installed or has none.
     */
    public static String getAppVersion(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
