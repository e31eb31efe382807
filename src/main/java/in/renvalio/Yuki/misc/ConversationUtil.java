/*
 * Decides whether an incoming chat message counts as coming from a stranger. It uses the message's
 * Extra data and a per-user "replied" flag kept in a private SharedPreferences file.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.Extra;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationUtil {

    /**
     * Returns true only when a user is logged in, the message yields an Extra, that Extra reports
     * not following, and the other party has not been marked as replied. Every other case returns
     * false.
     */
    public static boolean isFromStranger(MessageContent message, String senderId, String targetId) {

        boolean ret = false;

        User current = User.current();
        if (current != null) {

            // The other party is the target when the current user sent the message, and the sender
            // otherwise.
            String otherId = current.get_id().equals(senderId) ? targetId: senderId;

            Extra extra = getExtra(message);
            if (extra != null) {
                if (!extra.isFollowing()) {
                    if (!isReplied(otherId))
                        ret = true;
                }
            }

        }

        return ret;
    }

    public static void markAsReplied(String target) {
        // The key is the other user's id. commit writes synchronously, so isReplied sees the flag
        // right away.
        getSp().edit().putBoolean(target, true).commit();
    }

    public static boolean isReplied(String targetId) {
        SharedPreferences sp = getSp();
        return sp.getBoolean(targetId, false);
    }

    /**
     * Only text and image messages supply extra JSON. Any other type passes null to Extra.from.
     */
    protected static Extra getExtra(MessageContent message) {
        String json = null;
        if (message instanceof TextMessage) {
            json = ((TextMessage) message).getExtra();
        } else if (message instanceof ImageMessage) {
            json = ((ImageMessage) message).getExtra();
        }
        return Extra.from(json);
    }

    protected static SharedPreferences getSp() {
        return YukiApplication.getInstance().getSharedPreferences(ConversationUtil.class.getSimpleName(), Context.MODE_PRIVATE);
    }

}
