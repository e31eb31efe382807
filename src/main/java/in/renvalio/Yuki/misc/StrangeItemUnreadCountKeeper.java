package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;

import io.rong.imlib.model.MessageContent;

/**
 * Counts the unread messages of all stranger conversations together, for the one merged
 * stranger item in the wave list. Opening the stranger list clears it.
 */
public class StrangeItemUnreadCountKeeper {

    private static final String KEY_COUNT = "count";

    /**
     * Adds one when the message comes from a stranger (see ConversationUtil.isFromStranger).
     */
    public static void incrIfNeed(MessageContent message, String senderId, String targetId) {
        if (ConversationUtil.isFromStranger(message, senderId, targetId)) {
            getSp().edit().putInt(KEY_COUNT, get() + 1).apply();
        }
    }

    public static int get() {
        return getSp().getInt(KEY_COUNT, 0);
    }

    public static void clear() {
        getSp().edit().putInt(KEY_COUNT, 0).apply();
    }

    private static SharedPreferences getSp() {
        return YukiApplication.getInstance().getSharedPreferences(
                StrangeItemUnreadCountKeeper.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
