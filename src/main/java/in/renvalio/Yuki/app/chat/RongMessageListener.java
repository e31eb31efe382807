/*
 * Handles each incoming RongIM message for the logged-in user. It first records sender activity
 * and channel state on the receiving thread. It then moves to the main thread to bump
 * per-conversation counters, flag mentions, post a NewMessageEvent and, when settings allow, build
 * a system notification for a group or private chat. Group and sender details come from local DAOs
 * first and from the REST API when absent, and fetched records are saved back. Notifications use
 * the hash of the conversation target id as their id, so each conversation has one notification
 * that later messages replace and clear() cancels. Certain ChatMessage system types also remove
 * conversations, send a greeting, resync members or refetch a group.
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

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.NotificationChannelAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.NotificationChannel;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.event.chat.NewMessageEvent;
import in.renvalio.Yuki.event.chat.ReloadConversationEvent;
import in.renvalio.Yuki.misc.ChatAtKeeper;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ConversationUtil;
import in.renvalio.Yuki.misc.NotificationDefaultHelper;
import in.renvalio.Yuki.misc.StrangeItemUnreadCountKeeper;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;
import in.renvalio.Yuki.misc.chat.PrivateChatPushDao;
import in.renvalio.Yuki.misc.chat.UserDao;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared listener, reached through getInstance, so every received message goes through the
 * same DAO and API objects. Mute flags, counters and the notification timestamp are static and
 * shared by the whole process.
 */
public class RongMessageListener implements RongIMClient.OnReceiveMessageListener {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static RongMessageListener instance;

    public synchronized static RongMessageListener getInstance() {
        if (instance == null) {
            instance = new RongMessageListener();
        }

        return instance;
    }
    /**
     * Wall-clock time of the most recent notification of either kind, used to space out
     * NotificationDefaultHelper defaults. It starts at 0, so the first notification always gets
     * them.
     */
    private static long lastVibrateTime;
    /**
     * Per-target switches set by enableNotification and disableNotification. A target with no
     * entry counts as enabled.
     */
    private static Map<String, Boolean> showNotification = new HashMap<String, Boolean>();
    /**
     * Messages counted per target since that target was last cleared. The count is shown in the
     * notification text.
     */
    private static Map<String, Integer> messageCountMap = new HashMap<String, Integer>();
    private ChatGroupAPI chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
    /**
     * Replaced on every onReceived, so this initial value only matters before the first message.
     */
    private User currentUser = User.current();
    private UserChatGroupDao userChatGroupDao = new UserChatGroupDao(YukiApplication.getInstance());
    private NotificationChannelDao notificationChannelDao = new NotificationChannelDao(YukiApplication.getInstance());
    private ChatGroupDao chatGroupDao = new ChatGroupDao(YukiApplication.getInstance());
    private UserDao userDao = new UserDao(YukiApplication.getInstance());
    private PrivateChatPushDao privateChatPushDao = new PrivateChatPushDao(YukiApplication.getInstance());

    private RongMessageListener() {
    }

    public static void enableNotification(String targetId) {
        showNotification.put(targetId, true);
    }

    public static void disableNotification(String targetId) {
        showNotification.put(targetId, false);
    }

    /**
     * An unknown target defaults to true, so notifications are on for every conversation unless it
     * is explicitly muted.
     */
    public static boolean isNotificationEnabled(String targetId) {
        Boolean value = showNotification.get(targetId);
        return value == null ? true : value;
    }

    /**
     * Returns true when the message is non-null and a user is logged in; otherwise it records and
     * posts nothing and returns false. The work posted to the main looper runs after this method
     * returns, so callers cannot rely on counters or notifications being updated yet.
     */
    @Override
    public boolean onReceived(final Message message, int i) {
        // Re-read on every message so a login or logout since the previous message is reflected.
        currentUser = User.current();

        boolean messageHandled = false;
        if (message != null && currentUser != null) {
            // 更新该发言用户的最后活跃时间
            userChatGroupDao.updateLastActiveTime(
                    message.getTargetId(), message.getSenderUserId(), System.currentTimeMillis() / 1000);

            // Runs on the calling thread, ahead of the posted work and independent of the mute
            // check, so channel state is updated even for muted targets.
            updateChannelIfNeed(message);

            // The counters, mute map, EventBus posts and notification building below all run on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Counting before notifying makes the shown count include this message. For
                    // example, the first message to a target stores 1, and its notification reads
                    // "[1 条]".
                    incrTargetMessageCount(message.getTargetId());
                    updateAtKeeper(message);
                    StrangeItemUnreadCountKeeper.incrIfNeed(message.getContent(), message.getSenderUserId(), message.getTargetId());

                    NewMessageEvent event = new NewMessageEvent(message);
                    EventBus.getDefault().post(event);
                    // The mute check only gates notifications. The system ChatMessage handling
                    // further down runs regardless of it.
                    if (isNotificationEnabled(message.getTargetId())) {

                        if (message.getConversationType() == Conversation.ConversationType.GROUP && SettingConfig.isGroupChatNotficationEnabled(YukiApplication.getInstance())) {
                            UserChatGroup localUserChatGroup = userChatGroupDao.get(message.getTargetId(), currentUser.get_id());
                            ChatGroup localChatGroup = chatGroupDao.get(message.getTargetId());
                            // If either local record is missing, the group is fetched from the
                            // server. The fetched group is used for the notification and then
                            // stored, so later messages for it take the local branch.
                            if (localChatGroup == null || localUserChatGroup == null) {
                                chatGroupAPI.show(message.getTargetId(), new SimpleApiListener<ChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(ChatGroup chatGroup) {
                                        if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
                                            showNotification(message, chatGroup);

                                            chatGroupDao.save(chatGroup);
                                            userChatGroupDao.update(chatGroup.getUserChatGroup());
                                        }
                                    }
                                });
                            } else {
                                localUserChatGroup.setChatGroup(localChatGroup);
                                showNotification(message, localChatGroup);
                            }
                        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                                && SettingConfig.isPrivateChatNotficationEnabled(YukiApplication.getInstance())
                                && !ConversationUtil.isFromStranger(message.getContent(), message.getSenderUserId(), message.getTargetId())
                                && privateChatPushDao.isPushEnabled(message.getSenderUserId())) {
                            // Both the direct result and the listener are handled. A non-null
                            // return notifies at once, and a successful callback notifies again
                            // and saves the user. Both use the same target-hash id, so the second
                            // notification replaces the first rather than stacking.
                            User read = userDao.read(message.getSenderUserId(), true, new SimpleApiListener<User>() {
                                @Override
                                protected void onApiSuccess(User user) {
                                    if (user != null) {
                                        showNotification(message, user);
                                        userDao.saveOrUpdate(user);
                                    }
                                }
                            });
                            if (read != null) {
                                showNotification(message, read);
                            }
                        }
                    }

                    // System ChatMessages are dispatched on their type after notification
                    // handling. Other content types end here.
                    if (message.getContent() instanceof ChatMessage) {
                        final ChatMessage chatMessage = (ChatMessage) message.getContent();
                        if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_GROUP_MEMBER_REMOVED) {
                            // 将 ChatGroup 从会话列表中移除
                            String chatGroupId = chatMessage.getBody().getChatGroupId();
                            // Removal runs on its own thread because the conversation list is
                            // fetched synchronously.
                            removeConversationAsync(chatGroupId);
                        } else if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_GROUP_JOIN_APPLICATION_ACCEPTED) {
                            // 新人报导
                            String newMemberGuideMessage = "新人报道~这里是一只萌萌的" + User.current().getGenderDescription() + "，不来勾搭一下吗(/ω＼)？";
                            // The greeting uses the current user's gender description and is also
                            // passed as push content and push data below. The send callback does
                            // nothing on either success or error.
                            TextMessage textMessage = new TextMessage(newMemberGuideMessage);
                            RongIMClient.getInstance().sendMessage(
                                    Conversation.ConversationType.GROUP,
                                    chatMessage.getBody().getChatGroupId(),
                                    textMessage,
                                    newMemberGuideMessage,
                                    newMemberGuideMessage,
                                    new RongIMClient.SendMessageCallback() {
                                        @Override
                                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                        }

                                        @Override
                                        public void onSuccess(Integer integer) {
                                        }
                                    }
                            );
                        } else if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_GROUP_MEMBER_UPDATED) {
                            new MemberSyncer(YukiApplication.getInstance()).sync(chatMessage.getBody().getChatGroupId(), true);
                        } else if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_SYNC_GROUP) {
                            // Refetches the group and overwrites the stored copy. A null response
                            // leaves the stored group as it was.
                            RetrofitAdapter.getInstance().create(ChatGroupAPI.class)
                                    .show(chatMessage.getBody().getChatGroupId(), new SimpleApiListener<ChatGroup>() {
                                        @Override
                                        protected void onApiSuccess(ChatGroup chatGroup) {
                                            if (chatGroup != null) {
                                                chatGroupDao.save(chatGroup);
                                            }
                                        }
                                    });
                        }
                    }
                }
            });

            // Set once the work is posted, not once it has finished.
            messageHandled = true;
        }

        return messageHandled;
    }

    /**
     * Only ChatMessages whose body carries a channel id touch channel state. A channel found
     * locally gets the message content, a timestamp and an unread count one above the stored
     * value. An unknown channel is fetched, saved and passed through this method again, followed
     * by a ReloadConversationEvent.
     */
    private void updateChannelIfNeed(final Message message) {
        if (message.getContent() instanceof ChatMessage) {
            final ChatMessage chatMessage = (ChatMessage) message.getContent();
            final String channelId = chatMessage.getBody().getChannelId();
            if (channelId != null) {
                NotificationChannel channel = notificationChannelDao.get(channelId);
                if (channel != null) {
                    // This timestamp is in milliseconds, whereas the last-active time written in
                    // onReceived is in seconds.
                    notificationChannelDao.updateLastMessage(channelId,
                            chatMessage.getContent(),
                            System.currentTimeMillis(),
                            channel.getUnreadCount() + 1);
                } else {
                    RetrofitAdapter.getInstance()
                            .create(NotificationChannelAPI.class)
                            .show(channelId, new SimpleApiListener<NotificationChannel>() {
                                @Override
                                protected void onApiSuccess(NotificationChannel channel) {
                                    if (channel != null) {
                                        notificationChannelDao.save(channel);
                                        // If the saved channel is found on this second pass, it
                                        // goes through the local branch; for example, a channel
                                        // saved with unread count 3 is stored with 4.
                                        updateChannelIfNeed(message);

                                        // 更新会话页面
                                        EventBus.getDefault().post(new ReloadConversationEvent());
                                    }
                                }
                            });
                }
            }
        }
    }

    private void updateAtKeeper(Message message) {
        if (message.getContent() instanceof TextMessage) {
            String targetId = message.getTargetId();
            String text = ((TextMessage) message.getContent()).getContent();
            if (text != null && currentUser != null && text.contains("@" + currentUser.getNickname() + " ")) {
                ChatAtKeeper.put(targetId);
            }
        }
    }

    /**
     * Each conversation whose target id matches triggers its own removeConversation call and
     * ReloadConversationEvent. A null group id matches none.
     */
    protected void removeConversationAsync(final String chatGroupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
                for (Conversation conversation : conversations) {
                    if (chatGroupId != null && chatGroupId.equals(conversation.getTargetId())) {
                        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, chatGroupId);
                        // 重新加载会话列表
                        EventBus.getDefault().post(new ReloadConversationEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Resets one target's counter and cancels its notification, using the same target-hash id that
     * notify uses. chatGroupId must be non-null because hashCode is called on it.
     */
    public static void clear(String chatGroupId) {
        messageCountMap.remove(chatGroupId);
        NotificationManager manager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(chatGroupId.hashCode());
    }

    /**
     * Resets every counter and cancels all notifications this app has posted.
     */
    public static void clear() {
        messageCountMap.clear();
        NotificationManager manager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * A missing entry starts at 1; otherwise the count goes up by one (1, 2, 3 …) until clear
     * removes it.
     */
    private void incrTargetMessageCount(String targetId) {
        Integer old = messageCountMap.get(targetId);
        if (old == null) {
            messageCountMap.put(targetId, 1);
        } else {
            messageCountMap.put(targetId, old + 1);
        }
    }

    /**
     * Shows nothing if the group has no user-chat-group record or the user has switched off push
     * for that group. Otherwise the sender is resolved like the private branch of onReceived: a
     * non-null direct result and a successful fetch each post a notification, the fetch after
     * saving the user.
     */
    private void showNotification(final Message message, final ChatGroup chatGroup) {
        if (chatGroup.getUserChatGroup() == null) {
            return;
        }

        if (chatGroup.getUserChatGroup().isEnablePushMessage()) {   // 检查用户是否屏蔽了某个小组
            User read = userDao.read(message.getSenderUserId(), true, new SimpleApiListener<User>() {
                @Override
                protected void onApiSuccess(User user) {
                    userDao.saveOrUpdate(user);
                    showNotification(user, message, chatGroup);
                }
            });

            if (read != null) {
                showNotification(read, message, chatGroup);
            }
        }
    }

    /**
     * Title is the group name. Text is the mention prefix, the unread count, the sender's nickname
     * and a text or image summary; other content types add an empty summary. For example, 3
     * counted messages with a mention, sender "Ann" and text "hi" give "[有人@我] [3 条] Ann: hi".
     */
    private void showNotification(User user, Message message, ChatGroup chatGroup) {
        String atPrefix = ChatAtKeeper.isAtted(message.getTargetId()) ? "[有人@我] " : "";
        String userNickPrefix = user == null ? "" : user.getNickname() + ": ";
        String messageContent = "";
        if (message.getContent() instanceof TextMessage) {
            messageContent = ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof ImageMessage) {
            messageContent = "[图片]";
        }

        // A target with no entry is shown as 0.
        Integer unreadCount = messageCountMap.get(message.getTargetId());
        unreadCount = unreadCount == null ? 0 : unreadCount;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                YukiApplication.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(chatGroup.getName())
                .setContentText(atPrefix + "[" + unreadCount + " 条] " + userNickPrefix + messageContent);
        Intent notifyIntent = new Intent(YukiApplication.getInstance(), MessageListActivity.class);
        notifyIntent.putExtra("chatGroupId", message.getTargetId());
        notifyIntent.putExtra("unreadCount", unreadCount.intValue());
        // The request code is the target's hash, and FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent, so tapping opens the list with the newest unread count.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(YukiApplication.getInstance(),
                        message.getTargetId().hashCode(),
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        notificationBuilder.setContentIntent(resultPendingIntent);
        // The notification stays after a tap; it goes away through clear() or when the user
        // dismisses it.
        notificationBuilder.setAutoCancel(false);
        Notification notification = notificationBuilder.build();
        long currentTimeMillis = System.currentTimeMillis();
        // Defaults are applied only if more than 1000 ms have passed since the previous
        // notification, and the timestamp moves on every call. After a quiet period, notifications
        // at 0, 600, 1200 and 2500 ms get defaults only at 0 and 2500, because each gap is
        // measured from the call just before.
        if (currentTimeMillis - lastVibrateTime > 1000) {
            NotificationDefaultHelper.set(notification);
        }
        lastVibrateTime = currentTimeMillis;
        NotificationManager manager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.getTargetId().hashCode(), notification);
    }

    /**
     * Title is the sender's nickname. Text is the unread count and a text or image summary. A tap
     * opens PrivateChatActivity with the user as an extra. The id, request code and timing rule
     * for defaults are the same as in the group version, keyed by the target id.
     */
    private void showNotification(Message message, User user) {
        String messageContent = "";
        if (message.getContent() instanceof TextMessage) {
            messageContent = ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof ImageMessage) {
            messageContent = "[图片]";
        }

        Integer unreadCount = messageCountMap.get(message.getTargetId());
        unreadCount = unreadCount == null ? 0 : unreadCount;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                YukiApplication.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(user.getNickname())
                .setContentText("[" + unreadCount + " 条] " + messageContent);
        Intent notifyIntent = new Intent(YukiApplication.getInstance(), PrivateChatActivity.class);
        notifyIntent.putExtra("user", user);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(YukiApplication.getInstance(),
                        message.getTargetId().hashCode(),
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(false);
        Notification notification = notificationBuilder.build();
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastVibrateTime > 1000) {
            NotificationDefaultHelper.set(notification);
        }
        lastVibrateTime = currentTimeMillis;
        NotificationManager manager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing updates that notification in place.
        manager.notify(message.getTargetId().hashCode(), notification);
    }
}
