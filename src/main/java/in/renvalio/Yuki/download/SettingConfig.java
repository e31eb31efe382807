/*
 * Stores download and notification settings in one private SharedPreferences file named after this
 * class's fully qualified name. Each setter writes with apply, which updates the in-memory value
 * at once and saves to disk asynchronously. Each getter supplies its own default when the key is
 * absent.
 */
package in.renvalio.Yuki.download;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;

public class SettingConfig {
    public static void setDownloadThreadCount(Context context, int threadCount) {
        getSharePreferences(context).edit().putInt("thread-num", threadCount).apply();
    }

    public static int getDownloadThreadCount(Context context) {
        // Returns 3 threads when the value has never been set.
        return getSharePreferences(context).getInt("thread-num", 3);
    }

    public static void setNotificationMute(Context context, boolean isMute) {
        getSharePreferences(context).edit().putBoolean("notification-mute", isMute).apply();
    }

    public static boolean isNotficationMute(Context context) {
        return getSharePreferences(context).getBoolean("notification-mute", false);
    }
    public static void setNotificationVibrate(Context context, boolean isVibrate) {
        getSharePreferences(context).edit().putBoolean("notification-vibrate", isVibrate).apply();
    }

    public static boolean isNotficationVibrate(Context context) {
        // Vibrate and both chat-notification switches default to true; mute defaults to false.
        return getSharePreferences(context).getBoolean("notification-vibrate", true);
    }
    public static void setPrivateChatNotificationEnabled(Context context, boolean isEnabled) {
        getSharePreferences(context).edit().putBoolean("private-chat-notification", isEnabled).apply();
    }

    public static boolean isPrivateChatNotficationEnabled(Context context) {
        return getSharePreferences(context).getBoolean("private-chat-notification", true);
    }

    public static void setGroupChatNotificationEnabled(Context context, boolean isEnabled) {
        getSharePreferences(context).edit().putBoolean("group-chat-notification", isEnabled).apply();
    }

    public static boolean isGroupChatNotficationEnabled(Context context) {
        return getSharePreferences(context).getBoolean("group-chat-notification", true);
    }
    /**
     * A null context falls back to the application instance, so these static methods work without
     * an Activity.
     */
    private static SharedPreferences getSharePreferences(Context context) {
        if (context == null) {
            context = YukiApplication.getInstance();
        }
        return context.getSharedPreferences(SettingConfig.class.getName(), Context.MODE_PRIVATE);
    }

}
