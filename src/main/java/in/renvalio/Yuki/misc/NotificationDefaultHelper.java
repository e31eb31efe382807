/*
 * Sets a notification's default sound and vibration from the user's mute and vibrate settings.
 */
package in.renvalio.Yuki.misc;

import android.app.Notification;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.download.SettingConfig;

public class NotificationDefaultHelper {
    
    public static void set(Notification notification) {
        boolean sound =
                !SettingConfig.isNotficationMute(YukiApplication.getInstance());
        boolean vibrate = SettingConfig.isNotficationVibrate(YukiApplication.getInstance());
        
        // Both settings on gives DEFAULT_ALL and one gives just that flag. With both off, the
        // defaults field is left as it was.
        if (vibrate && sound) {
            notification.defaults = Notification.DEFAULT_ALL;
        } else if (vibrate) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (sound) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
    }
}
