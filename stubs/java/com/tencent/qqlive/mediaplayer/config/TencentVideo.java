// Stand-in for the Tencent player UI SDK's TencentVideo: the application context and the device's statistics guid.
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Process-wide values of the player package. The application context is the running
 * Application (ActivityThread.currentApplication), looked up on each call, or null before one
 * exists.
 */
public class TencentVideo {

    private static final String PREFS = "tencent_video";
    private static final String KEY_GUID = "sta_guid";
    private static String sProcessGuid;

    public static Context getApplicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application instanceof Context) {
                return (Context) application;
            }
        } catch (Exception e) {
            // no application in this process yet
        }
        return null;
    }

    /**
     * A random guid made on first use and kept in the app's preferences, so it stays the same
     * for this install; without an application it lasts for the process.
     */
    public static synchronized String getStaGuid() {
        Context context = getApplicationContext();
        if (context == null) {
            if (sProcessGuid == null) {
                sProcessGuid = newGuid();
            }
            return sProcessGuid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            guid = newGuid();
            prefs.edit().putString(KEY_GUID, guid).commit();
        }
        return guid;
    }

    private static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
