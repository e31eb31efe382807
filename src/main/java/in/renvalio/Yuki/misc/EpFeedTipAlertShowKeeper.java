/*
 * Remembers whether the ep feed tip alert was shown, in private shared preferences named after
 * this class. hasShown sets the flag, and isShown reads it with false as the default.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.YukiApplication;

public class EpFeedTipAlertShowKeeper {

    public static void hasShown() {
        YukiApplication.getInstance().getSharedPreferences(EpFeedTipAlertShowKeeper.class.getName(), Context.MODE_PRIVATE)
                .edit().putBoolean("ep.feed.tip.alert.has.show.key", true).apply();

    }

    public static boolean isShown() {
        return YukiApplication.getInstance().getSharedPreferences(EpFeedTipAlertShowKeeper.class.getName(), Context.MODE_PRIVATE)
                .getBoolean("ep.feed.tip.alert.has.show.key", false);
    }
}
