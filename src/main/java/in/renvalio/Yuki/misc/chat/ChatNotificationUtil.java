/*
 * Tracks whether the notification channel list needs a server resync, using a boolean stored in
 * preferences named after ChatNotification, and triggers the resync call when it does. syncIfNeed
 * initializes NotificationChannel, checks the flag, and clears it only after the resync API
 * reports success. A failed call therefore leaves the flag set for the next attempt.
 * isChannelMessage separately tells channel messages apart from other chat content.
 */
package in.renvalio.Yuki.misc.chat;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.api.NotificationChannelAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.ChatNotification;
import in.renvalio.Yuki.data.chat.NotificationChannel;

import io.rong.imlib.model.MessageContent;

public class ChatNotificationUtil {
    private static final String KEY = "shouldResync";

    public static boolean isChannelMessage(MessageContent messageContent) {
        // Any MessageContent that is not a ChatMessage returns false; a ChatMessage counts only
        // when its body carries a channel id.
        return messageContent instanceof ChatMessage
                && ((ChatMessage) messageContent).getBody().getChannelId() != null;
    }

    public static boolean shouldResync(Context context) {
        boolean should = false;
        User currentUser = User.current();
        if (currentUser != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    ChatNotification.class.getSimpleName(), Context.MODE_PRIVATE);
            // Defaults to true when nothing is stored, so a fresh install resyncs; with no current
            // user the method returns false without reading preferences.
            should = sp.getBoolean(KEY, true);
        }
        return should;
    }

    public static void setResync(Context context, boolean should) {
        SharedPreferences sp = context.getSharedPreferences(ChatNotification.class.getSimpleName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before this returns.
        sp.edit().putBoolean(KEY, should).commit();
    }

    public static void syncIfNeed(final Context context) {
        NotificationChannel.init(context);
        if (ChatNotificationUtil.shouldResync(context)) {
            RetrofitAdapter.getInstance().create(NotificationChannelAPI.class)
                    .resync(new SimpleApiListener<Entity>() {
                        @Override
                        protected void onApiSuccess(Entity ignore) {
                            ChatNotificationUtil.setResync(context, false);
                        }
                    });
        }
    }
}
