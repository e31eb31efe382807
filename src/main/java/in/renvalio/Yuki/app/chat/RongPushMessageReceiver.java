/*
 * Receives chat push messages and turns them into system notifications, one per conversation.
 * onNotificationMessageArrived builds its DAOs and API client through init on first use and stamps
 * the conversation's last active time. It then posts to the main thread, where it bumps a
 * per-target message count, marks the target when the current user is @-mentioned, and picks a
 * group or private path. Each path loads the group or sender from a local DAO, falls back to a
 * network fetch, and hands off to a showNotification overload that builds the text, tap intent and
 * defaults. The static maps and the last-vibrate timestamp are shared by all receiver instances.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.misc.ChatAtKeeper;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.NotificationDefaultHelper;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;
import in.renvalio.Yuki.misc.chat.PrivateChatPushDao;
import in.renvalio.Yuki.misc.chat.UserDao;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongPushMessageReceiver extends PushMessageReceiver {
    /**
     * Per-target switch read by isNotificationEnabled, where a target with no entry counts as
     * enabled; being static, it is shared across receiver instances.
     */
    private static Map<String, Boolean> showNotification = new HashMap<>();
    /**
     * Messages received per target id, shown in the notification text and passed on as the unread
     * count; within this class only incrTargetMessageCount writes it.
     */
    private static Map<String, Integer> messageCountMap = new HashMap<>();
    /**
     * Time in milliseconds of the last notification posted by either overload; it starts at 0, so
     * the first post always gets defaults.
     */
    private static long lastVibrateTime;
    private User current;
    private UserChatGroupDao userChatGroupDao;
    private ChatGroupAPI chatGroupAPI;
    private NotificationChannelDao notificationChannelDao;
    private ChatGroupDao chatGroupDao;
    private UserDao userDao;
    private PrivateChatPushDao privateChatPushDao;
    /**
     * Set by init so the DAOs and API client are built once per receiver instance, on the first
     * arrival.
     */
    private boolean isInit = false;

    public void init() {
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        current = User.current();
        userChatGroupDao = new UserChatGroupDao(YukiApplication.getInstance());
        notificationChannelDao = new NotificationChannelDao(YukiApplication.getInstance());
        chatGroupDao = new ChatGroupDao(YukiApplication.getInstance());
        userDao = new UserDao(YukiApplication.getInstance());
        privateChatPushDao = new PrivateChatPushDao(YukiApplication.getInstance());

        isInit = true;
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, final PushNotificationMessage message) {
        if (!isInit) {
            init();
        }

        // Re-read on every message even after init, so a login or logout since the last push is
        // picked up; with no user nothing is shown and false is returned.
        current = User.current();

        if (message != null && current != null) {
            // Runs on the calling thread before the hand-off and stores seconds, not milliseconds:
            // integer division turns 1,234,567 ms into 1,234.
            userChatGroupDao.updateLastActiveTime(message.getTargetId(), message.getSenderId(), System.currentTimeMillis() / 1000);

            // Counting, @-tracking and the notification choice happen later on the main thread, so
            // this method returns true before any notification is posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Counted before the enabled and settings checks, so a muted target still
                    // accumulates messages for its next shown notification.
                    incrTargetMessageCount(message.getTargetId());
                    updateAtKeeper(message);

                    if (isNotificationEnabled(message.getTargetId())) {
                        if (message.getConversationType() == RongPushClient.ConversationType.GROUP
                                && SettingConfig.isGroupChatNotficationEnabled(YukiApplication.getInstance())) {
                            UserChatGroup currentUserChatGroup = userChatGroupDao.get(message.getTargetId(), current.get_id());
                            ChatGroup chatGroup = chatGroupDao.get(message.getTargetId());

                            // If either local record is missing the group is fetched; a fetched
                            // group with a membership record is shown and cached, while a null
                            // group or a missing membership drops the message.
                            if (chatGroup == null || currentUserChatGroup == null) {
                                chatGroupAPI.show(message.getTargetId(), new SimpleApiListener<ChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(ChatGroup chatGroup) {
                                        if (chatGroup == null || chatGroup.getUserChatGroup() == null) {
                                            return;
                                        }
                                        showNotification(message, chatGroup);
                                        chatGroupDao.save(chatGroup);
                                        userChatGroupDao.update(chatGroup.getUserChatGroup());
                                    }
                                });
                            } else {
                                currentUserChatGroup.setChatGroup(chatGroup);
                                showNotification(message, chatGroup);
                            }
                        } else if (message.getConversationType() == RongPushClient.ConversationType.PRIVATE
                                && SettingConfig.isPrivateChatNotficationEnabled(YukiApplication.getInstance())
                                && privateChatPushDao.isPushEnabled(message.getSenderId())) {
                            // read returns the sender if already known and also takes a listener
                            // for a fetched copy; both paths call the same overload, which posts
                            // under the same id, so a second post replaces the first.
                            User user = userDao.read(message.getSenderId(), true, new SimpleApiListener<User>() {
                                @Override
                                protected void onApiSuccess(User user) {
                                    if (user != null) {
                                        showNotification(message, user);
                                        userDao.saveOrUpdate(user);
                                    }
                                }
                            });

                            if (user != null) {
                                showNotification(message, user);
                            }
                        }
                    }
                }
            });

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Clicks are reported as handled and nothing else is done here.
        return true;
    }

    private void incrTargetMessageCount(String targetId) {
        // The first message for a target stores 1 and later ones add 1, so three pushes leave 3.
        Integer targetCount = messageCountMap.get(targetId);
        if (targetCount == null) {
            messageCountMap.put(targetId, 1);
        } else {
            messageCountMap.put(targetId, targetCount + 1);
        }
    }

    private void updateAtKeeper(PushNotificationMessage message) {
        // Only plain text pushes are checked, and the mention must match the current nickname plus
        // a trailing space: for nickname Ann, "hey @Ann look" marks the target but "@Ann," does
        // not.
        if ("RC:TxtMsg".equals(message.getObjectName())) {
            String targetId = message.getTargetId();
            String content = message.getPushContent();

            if (content != null && current != null) {
                String atText = "@" + current.getNickname() + " ";

                if (content.contains(atText)) {
                    ChatAtKeeper.put(targetId);
                }
            }
        }
    }

    public static boolean isNotificationEnabled(String targetId) {
        Boolean value = showNotification.get(targetId);
        return value == null ? true : value;
    }

    private void showNotification(final PushNotificationMessage message, final ChatGroup chatGroup) {
        // Nothing is shown for a group with no membership record or whose member has push turned
        // off.
        if (chatGroup.getUserChatGroup() == null || !chatGroup.getUserChatGroup().isEnablePushMessage()) {
            return;
        }

        // Same lookup pattern as the private path; the overload below accepts a null user by
        // leaving the sender name out.
        User user = userDao.read(message.getSenderId(), true, new SimpleApiListener<User>() {
            @Override
            protected void onApiSuccess(User user) {
                userDao.saveOrUpdate(user);
                showNotification(user, message, chatGroup);
            }
        });

        if (user != null) {
            showNotification(user, message, chatGroup);
        }
    }

    private void showNotification(User user, PushNotificationMessage message, ChatGroup chatGroup) {
        String atString = "";

        // ChatAtKeeper holds the targets where updateAtKeeper found a mention of the current user,
        // and this prefix flags them in the text.
        if (ChatAtKeeper.isAtted(message.getTargetId())) {
            atString = "[有人@我] ";
        }

        String userName = "";
        if (user != null) {
            userName = user.getNickname() + ": ";
        }

        String text = "";
        // Only text and image messages get body text; any other type shows just the count and
        // sender.
        if ("RC:TxtMsg".equals(message.getObjectName())) {
            text = message.getPushContent();
        } else if ("RC:ImgMsg".equals(message.getObjectName())) {
            text = "[图片]";
        }

        Integer targetCount = messageCountMap.get(message.getTargetId());
        if (targetCount == null) {
            targetCount = 0;
        }

        // The text joins mention prefix, count, sender and body: no mention, count 3, sender Ann
        // and body hi give "[3 条] Ann: hi".
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(chatGroup.getName())
                        .setContentText(atString + "[" + targetCount + " 条] " + userName + text);

        Intent notifyIntent = new Intent(YukiApplication.getInstance(), MessageListActivity.class);
        notifyIntent.putExtra("chatGroupId", message.getTargetId());
        notifyIntent.putExtra("unreadCount", targetCount.intValue());

        // Request code and notification id both come from the target id hash, so each conversation
        // has one pending intent whose extras FLAG_UPDATE_CURRENT refreshes with the latest count,
        // and one notification that each new message overwrites.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        YukiApplication.getInstance(),
                        message.getTargetId().hashCode(),
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        notificationBuilder.setContentIntent(resultPendingIntent);
        // Tapping opens the chat but leaves the notification in place.
        notificationBuilder.setAutoCancel(false);

        Notification notification = notificationBuilder.build();

        long now = System.currentTimeMillis();
        // Defaults are applied only when more than 1000 ms passed since the previous post, and the
        // timestamp moves on every post: after a quiet spell, posts at 0, 600, 1200 and 2500 ms
        // get defaults at 0 and 2500 only.
        if (now - lastVibrateTime > 1000) {
            NotificationDefaultHelper.set(notification);
        }
        lastVibrateTime = now;

        NotificationManager mNotifyMgr = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(message.getTargetId().hashCode(), notification);
    }

    private void showNotification(PushNotificationMessage message, User user) {
        String text = "";
        if ("RC:TxtMsg".equals(message.getObjectName())) {
            text = message.getPushContent();
        } else if ("RC:ImgMsg".equals(message.getObjectName())) {
            text = "[图片]";
        }

        Integer targetCount = messageCountMap.get(message.getTargetId());
        if (targetCount == null) {
            targetCount = 0;
        }

        // Private notifications take the sender's nickname as title and carry no mention prefix or
        // sender name in the text.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(user.getNickname())
                        .setContentText("[" + targetCount + " 条] " + text);

        // The tap opens the private chat with the sender object as extra, while the request code
        // and notification id still derive from the target id.
        Intent notifyIntent = new Intent(YukiApplication.getInstance(), PrivateChatActivity.class);
        notifyIntent.putExtra("user", user);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        YukiApplication.getInstance(),
                        message.getTargetId().hashCode(),
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(false);

        Notification notification = notificationBuilder.build();

        long now = System.currentTimeMillis();
        if (now - lastVibrateTime > 1000) {
            NotificationDefaultHelper.set(notification);
        }
        lastVibrateTime = now;

        NotificationManager mNotifyMgr = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(message.getTargetId().hashCode(), notification);
    }
}
