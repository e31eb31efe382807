/*
 * Sets the app's unread count on the launcher badge through ShortcutBadger. It can also attach the
 * count to a notification by reflection. Every failure is swallowed, so callers never see an
 * exception.
 */
package in.renvalio.Yuki.misc;

import android.app.Notification;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;

import java.lang.reflect.Field;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUtil {

    private static final String TAG = BadgeUtil.class.getSimpleName();

    public static void showBadgeCount(Notification notification, int count) {
        Log.d(TAG, "notification count: " + count);
        try {
            // A ShortcutBadger failure is ignored so that the reflective step still runs.
            ShortcutBadger.setBadge(YukiApplication.getInstance(), count);
        } catch (Throwable e) {}

        try {
            // Builds an android.app.MiuiNotification, sets its private messageCount, and stores it
            // in the notification's public extraNotification field. Where that class or field does
            // not exist, the exception is printed and the notification is left unchanged.
            Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, count);

            notification.getClass().getField("extraNotification").set(notification, miuiNotification);


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearBadgeCount() {
        try {
            ShortcutBadger.setBadge(YukiApplication.getInstance(), 0);
        } catch (Throwable e) {}
    }

}
