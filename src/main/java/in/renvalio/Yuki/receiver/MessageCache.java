package in.renvalio.Yuki.receiver;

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
import in.renvalio.Yuki.app.chat.MemberSyncer;
import in.renvalio.Yuki.app.chat.MessageListActivity;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.app.chat.UserChatGroupDao;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. It buffers incoming messages, updates local stores and unread counters,
 * and posts notifications.
 */
public class MessageCache {
    /**
     * The buffer is flushed only from onReceived. A message arriving within 1000 ms of the last
     * flush waits for a later call, unless it is the 100th.
     */
    private static ArrayList<Message> messageCache = new ArrayList(100);
    /**
     * Static and shared by group and private notifications, so the one-second sound throttle spans
     * both kinds.
     */
    private static long lastVibrateTime;
    private long lastHandlerTime = 0;

    private static MessageCache instance;
    private ChatGroupAPI chatGroupAPI;
    private UserChatGroupDao userChatGroupDao;
    private NotificationChannelDao notificationChannelDao;
    private ChatGroupDao chatGroupDao;
    private UserDao userDao;
    private User currentUser;
    private PrivateChatPushDao privateChatPushDao;

    private MessageCache() {
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        currentUser = User.current();
        userChatGroupDao = new UserChatGroupDao(YukiApplication.getInstance());
        notificationChannelDao = new NotificationChannelDao(YukiApplication.getInstance());
        chatGroupDao = new ChatGroupDao(YukiApplication.getInstance());
        userDao = new UserDao(YukiApplication.getInstance());
        privateChatPushDao = new PrivateChatPushDao(YukiApplication.getInstance());
    }

    public static MessageCache getInstance() {
        // Created on first call. The constructor reads the current user once, but handlerMessage
        // reads it again on every message.
        if (instance == null) {
            instance = new MessageCache();
        }
        return instance;
    }

    public void onReceived(Message message) {
        messageCache.add(message);
        // Example: after a quiet second the next message flushes at once. A burst inside one
        // second accumulates until the 100th message.
        if (messageCache.size() == 100 || System.currentTimeMillis() - lastHandlerTime > 1000) {
            lastHandlerTime = System.currentTimeMillis();
            handlerMessages(messageCache);
            // A fresh list replaces the flushed one rather than clearing it.
            messageCache = new ArrayList<Message>();
        }
    }

    public void handlerMessages(ArrayList<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            handlerMessage(messages.get(i));
        }
    }

    /**
     * Returns true only when the message and a logged-in user are present. True means the work was
     * scheduled; counting, events and notifications run later on the main thread.
     */
    public boolean handlerMessage(final Message message) {
        boolean result = false;
        // Re-read on each call because login state can change after the singleton is built.
        currentUser = User.current();
        if (message != null && currentUser != null) {
            // The last active time is stored in seconds (millis / 1000). It and the channel update
            // run on the calling thread before the post.
            result = true;
            /**
             * 更新最后活跃时间
             */
            userChatGroupDao.updateLastActiveTime(message.getTargetId(), message.getSenderUserId(), System.currentTimeMillis() / 1000);

            /**
             * 如果收到的是频道消息，则更新频道最后一条消息状态
             */
            updateChannelIfNeed(message);

            /**
             * 在主线程中处理
             */
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Counted before any notification is built, so the "[N 条]" text includes this
                    // message. It is counted even when notifications are off.
                    incrTargetMessageCount(message.getTargetId());

                    /**
                     * 是否有@
                     * 只针对文字消息
                     */
                    updateAtKeeper(message);

                    /**
                     * 更新未读数量keeper
                     */
                    StrangeItemUnreadCountKeeper.incrIfNeed(message.getContent(), message.getSenderUserId(), message.getTargetId());

                    /**
                     * 交给消息post 通知有新消息
                     */
                    EventBus.getDefault().post(new NewMessageEvent(message));
                    // A target with no entry in the toggle map counts as enabled. The counters and
                    // NewMessageEvent above run either way.
                    if (MessageCache.isNotificationEnabled(message.getTargetId())) {

                        /**
                         * 处理是否需要notify
                         */
                        if (message.getConversationType() == Conversation.ConversationType.GROUP && SettingConfig.isGroupChatNotficationEnabled(YukiApplication.getInstance())) {
                            /**
                             * 处理是否需要在当前群中提醒
                             */
                            UserChatGroup localUserChatGroup = userChatGroupDao.get(message.getTargetId(), currentUser.get_id());
                            // Both the local group and the local membership must exist. Otherwise
                            // the group is fetched from the server, and it is shown before it is
                            // saved locally.
                            ChatGroup localChatGroup = chatGroupDao.get(message.getTargetId());

                            if(localChatGroup!=null && localUserChatGroup!=null) {
                                localUserChatGroup.setChatGroup(localChatGroup);
                                showNotification(message, localChatGroup);
                            } else {
                                chatGroupAPI.show(message.getTargetId(), new SimpleApiListener<ChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(ChatGroup chatGroup) {
                                        // The server copy is used only when it carries a
                                        // membership, which the push check in showNotification
                                        // needs.
                                        if(chatGroup!=null && chatGroup.getUserChatGroup()!=null) {
                                            showNotification(message, chatGroup);
                                            chatGroupDao.save(chatGroup);
                                            userChatGroupDao.update(chatGroup.getUserChatGroup());
                                        }
                                    }
                                });
                            }

                        /**
                         * 处理单聊推送
                         */
                        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE && SettingConfig.isPrivateChatNotficationEnabled(YukiApplication.getInstance())) {
                            /**
                             * 非陌生人消息且该用户允许推送时才提醒
                             */
                            if(!ConversationUtil.isFromStranger(message.getContent(), message.getSenderUserId(), message.getTargetId()) && privateChatPushDao.isPushEnabled(message.getSenderUserId())) {
                                // Both the returned user and the listener's user lead to a
                                // notification. Both use the target id's hash as notification id,
                                // so the later one replaces the earlier one.
                                User user = userDao.read(message.getSenderUserId(), true, new SimpleApiListener<User>() {
                                    @Override
                                    protected void onApiSuccess(User user) {
                                        if(user!=null) {
                                            showNotification(message, user);
                                            userDao.saveOrUpdate(user);
                                        }
                                    }
                                });

                                if(user!=null) {
                                    showNotification(message, user);
                                }
                            }
                        }
                    }


                    /**
                     * 处理聊天室系统消息
                     */
                    if (message.getContent() instanceof ChatMessage) {
                        ChatMessage chatMessage = (ChatMessage) message.getContent();
                        if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_GROUP_MEMBER_REMOVED) {
                            /**
                             * 本地立马删除会话
                             */
                            String chatGroupId = chatMessage.getBody().getChatGroupId();
                            removeConversationAsync(chatGroupId);
                        } else if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_GROUP_JOIN_APPLICATION_ACCEPTED) {
                            // Reads User.current() again rather than the currentUser field checked
                            // above.
                            String content = "新人报道~这里是一只萌萌的" + User.current().getGenderDescription() + "，不来勾搭一下吗(/ω＼)？";
                            final TextMessage textMessage = new TextMessage(content);
                            // Neither send callback acts on the outcome.
                            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, chatMessage.getBody().getChatGroupId(), textMessage, content, content, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                }

                                @Override
                                public void onSuccess(Integer integer) {

                                }
                            });
                        } else if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_GROUP_MEMBER_UPDATED) {
                            MemberSyncer syncer = new MemberSyncer(YukiApplication.getInstance());
                            syncer.sync(chatMessage.getBody().getChatGroupId(), true);
                        } else if(chatMessage.getType() == ChatMessage.TYPE_SYSTEM_SYNC_GROUP) {
                            /**
                             * 更新本地的聊天室信息
                             */
                            RetrofitAdapter.getInstance().create(ChatGroupAPI.class).show(chatMessage.getBody().getChatGroupId(), new SimpleApiListener<ChatGroup>() {
                                @Override
                                protected void onApiSuccess(ChatGroup chatGroup) {
                                    if(chatGroup!=null)
                                        chatGroupDao.save(chatGroup);
                                }
                            });
                        }
                    }
                }
            });
        }
        return result;
    }

    /**
     * 如果本地没有此频道，则从服务器获取并保存
     * @param message
     */
    private void updateChannelIfNeed(final Message message) {
        // A known channel gets its last message and unread count plus one. An unknown one is
        // fetched and saved, then this method runs again so it gets the same update, and a
        // conversation reload is posted.
        if(message.getContent() instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage)message.getContent();
            String channelId = chatMessage.getBody().getChannelId();
            if(channelId!=null) {
                NotificationChannel channel = notificationChannelDao.get(channelId);
                if(channel!=null)
                    /**
                     * 本地有此频道
                     */
                    notificationChannelDao.updateLastMessage(channelId, chatMessage.getContent(), System.currentTimeMillis(), channel.getUnreadCount()+1);
                else
                    RetrofitAdapter.getInstance().create(NotificationChannelAPI.class).show(channelId, new SimpleApiListener<NotificationChannel>() {
                        @Override
                        protected void onApiSuccess(NotificationChannel channel) {
                            if(channel!=null) {
                                notificationChannelDao.save(channel);
                                updateChannelIfNeed(message);
                                EventBus.getDefault().post(new ReloadConversationEvent());
                            }
                        }
                    });
            }
        }
    }

    private void updateAtKeeper(Message message) {
        if (message.getContent() instanceof TextMessage) {
            String targetId = message.getTargetId();
            String text = ((TextMessage) message.getContent()).getContent();
            // The match needs "@nickname" followed by a space. An @ at the very end of the text,
            // with no trailing space, is not recorded.
            if (text != null && currentUser != null && text.contains("@" + currentUser.getNickname() + " ")) {
                ChatAtKeeper.put(targetId);
            }
        }
    }

    protected void removeConversationAsync(final String chatGroupId) {
        /**
         * 本地立马删除会话
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
                for (Conversation conversation : conversations) {
                    if (chatGroupId != null && chatGroupId.equals(conversation.getTargetId())) {
                        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, chatGroupId);
                        EventBus.getDefault().post(new ReloadConversationEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Per-target switch read by isNotificationEnabled. Static, so it is shared by every caller in
     * the process.
     */
    private static Map<String, Boolean> showNotification = new HashMap<>();

    public static void clear(String chatGroupId) {
        // Takes the target id, which must not be null. The notification id is its hash, the same
        // id that notify uses.
        messageCountMap.remove(chatGroupId);
        final NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(chatGroupId.hashCode());
    }

    public static void clear() {
        messageCountMap.clear();
        final NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Messages received per target since its last clear. Static and keyed by target id.
     */
    private static Map<String, Integer> messageCountMap = new HashMap<>();

    /**
     * 不管是否需要提醒，都要将数量+1
     * @param targetId
     */
    private void incrTargetMessageCount(String targetId) {
        Integer old = messageCountMap.get(targetId);
        if(old == null)
            messageCountMap.put(targetId, 1);
        else
            messageCountMap.put(targetId, old + 1);
    }

    /**
     * 发送通知
     */
    private void showNotification(final Message message, final ChatGroup chatGroup) {
        // Notifies only when the user's membership in this group has push enabled.
        if(chatGroup.getUserChatGroup()!=null && chatGroup.getUserChatGroup().isEnablePushMessage()) {
            User user = userDao.read(message.getSenderUserId(), true, new SimpleApiListener<User>() {
                @Override
                protected void onApiSuccess(User user) {
                    userDao.saveOrUpdate(user);
                    showNotification(user, message, chatGroup);
                }
            });

            if(user != null)
                showNotification(user, message, chatGroup);
        }
    }

    /**
     * Example text: "[有人@我] [3 条] nick: hello". A null user drops the "nick: " part, and any
     * content other than text or image is shown empty.
     */
    private void showNotification(User user, Message message, ChatGroup chatGroup) {
        String atTip = "";
        if(ChatAtKeeper.isAtted(message.getTargetId()))
            atTip += "[有人@我] ";

        String userDescription = "";
        if(user == null)
            userDescription = "";
        else
            userDescription = user.getNickname() + ": ";

        String content = "";
        if(message.getContent() instanceof TextMessage)
            content = ((TextMessage)message.getContent()).getContent();
        else if(message.getContent() instanceof ImageMessage)
            content = "[图片]";

        Integer unreadCount = messageCountMap.get(message.getTargetId());
        if(unreadCount == null)
            unreadCount = 0;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(chatGroup.getName())
                .setContentText(atTip + "["+unreadCount+" 条] " + userDescription + content);

        Intent notifyIntent = new Intent(YukiApplication.getInstance(), MessageListActivity.class);
        notifyIntent.putExtra("chatGroupId", message.getTargetId());
        notifyIntent.putExtra("unreadCount", unreadCount.intValue());
        // The request code is the target's hash, and FLAG_UPDATE_CURRENT makes the newest extras
        // replace older ones for the same target.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(YukiApplication.getInstance(), message.getTargetId().hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(false);

        Notification notification = notificationBuilder.build();
        long tc = System.currentTimeMillis();
        // Defaults are applied only if more than 1000 ms have passed since the last notification.
        // The time is updated on every call, so notifications that keep arriving under a second
        // apart stay silent after the first.
        if(tc - lastVibrateTime > 1000)
            NotificationDefaultHelper.set(notification);
        lastVibrateTime = tc;

        final NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per target. Each new message replaces it instead of stacking.
        notificationManager.notify(message.getTargetId().hashCode(), notification);
    }

    /**
     * 私聊消息通知
     * @param message
     * @param user
     */
    private void showNotification(Message message, User user) {
        String content = "";
        if(message.getContent() instanceof TextMessage)
            content = ((TextMessage)message.getContent()).getContent();
        else if(message.getContent() instanceof ImageMessage)
            content = "[图片]";

        Integer unreadCount = messageCountMap.get(message.getTargetId());
        if(unreadCount == null)
            unreadCount = 0;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(user.getNickname())
                .setContentText("["+unreadCount+" 条] " + content);

        Intent notifyIntent = new Intent(YukiApplication.getInstance(), PrivateChatActivity.class);
        notifyIntent.putExtra("user", user);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(YukiApplication.getInstance(), message.getTargetId().hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(false);

        Notification notification = notificationBuilder.build();
        long tc = System.currentTimeMillis();
        if(tc - lastVibrateTime > 1000)
            NotificationDefaultHelper.set(notification);
        lastVibrateTime = tc;

        final NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(message.getTargetId().hashCode(), notification);
    }

    public static void enableNotification(String id) {
        showNotification.put(id, true);
    }

    public static void disableNotification(String id) {
        showNotification.put(id, false);
    }

    public static boolean isNotificationEnabled(String id) {
        // Ids never toggled default to true.
        Boolean aBoolean = showNotification.get(id);
        return aBoolean == null ? true : aBoolean;
    }
}
