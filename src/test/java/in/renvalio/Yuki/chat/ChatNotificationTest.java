/*
 * Tests of the notifications posted for chat messages that arrive through MessageServer or as push
 * broadcasts, and of a channel's row in the conversation list. Notifications are looked up in
 * Robolectric's shadow NotificationManager under an id equal to the conversation target's
 * hashCode, and read as "title | text". Each test logs in, makes a message arrive and polls until
 * a notification or a screen text appears. It then checks the intent the notification would start,
 * or the screens opened from it.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.chat.ChatNotificationActivity;
import in.renvalio.Yuki.app.chat.MessageListActivity;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.app.chat.PrivateChatSettingActivity;
import in.renvalio.Yuki.app.chat.WaveActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.Body;
import in.renvalio.Yuki.data.chat.ChatMessage;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat notifications: the ones posted for arriving messages and pushes, and the notification
 * channels of the conversation list.
 */
@RunWith(YukiTestRunner.class)
public class ChatNotificationTest {

    /**
     * The id is the target id's String.hashCode, for example the sender's id for a private chat
     * and the group id for a group; the result is null when nothing is posted under it.
     */
    private static Notification notificationFor(String targetId) {
        NotificationManager manager = (NotificationManager) YukiApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(targetId.hashCode());
    }

    /**
     * Title and text are joined by " | " so that one assertion checks both; a missing title or
     * text reads "null" instead of throwing.
     */
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)) + " | "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void privateMessageNotifiesUntilTurnedOffInChatSettings() {
        ChatTests.login("chat-me");
        // In a private message to chat-me the notification's target is the sender, chat-buddy.
        MessageServer.send("chat-buddy", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("第一条"));
        TestServer.await(() -> notificationFor("chat-buddy") != null);
        Notification first = notificationFor("chat-buddy");
        // "[1 条]" is the number of messages counted for the conversation, followed by the latest
        // text.
        assertEquals("阿风 | [1 条] 第一条", text(first));
        // getSavedIntent shows the intent that the PendingIntent would start, without firing it.
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(PrivateChatActivity.class.getName(), opens.getComponent().getClassName());

        ActivityController<PrivateChatActivity> chatScreen = Robolectric.buildActivity(PrivateChatActivity.class, opens).setup();
        Activity chat = chatScreen.get();
        TestViews.tap(chat.findViewById(R.id.naviRightBtn));
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(PrivateChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen learns whose chat it is from the userId extra.
        assertEquals("chat-buddy", settings.getStringExtra("userId"));
        Activity setting = Robolectric.buildActivity(PrivateChatSettingActivity.class, settings).setup().get();
        assertTrue(setting.findViewById(R.id.pushSwitch).isSelected());
        TestViews.tap(setting.findViewById(R.id.pushSwitch));
        // Here the switch flips as soon as it is tapped, with no wait.
        assertFalse(setting.findViewById(R.id.pushSwitch).isSelected());
        // The chat is closed fully first, so the missing notification below comes from push being
        // off, not from the chat being open.
        chatScreen.pause().stop().destroy();

        MessageServer.send("chat-buddy", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("第二条"));
        MessageServer.send("chat-owner", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("另一条"));
        // chat-owner's message is sent after chat-buddy's, and its notification is the marker that
        // both messages have been handled before the null check.
        TestServer.await(() -> notificationFor("chat-owner") != null);
        // the chat took its notification away when opened, and none came back
        assertNull(notificationFor("chat-buddy"));
    }

    @Test
    public void groupMessageNotifiesOnlyWhileItsChatIsClosed() {
        ChatTests.login("chat-me");
        Intent intent = new Intent().putExtra("chatGroupId", "chat-g1");
        ActivityController<MessageListActivity> chatScreen = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
        // The title showing means the chat is open and loaded before the message is sent.
        ChatTests.awaitText(chatScreen.get(), "星空茶会(3)");
        MessageServer.send("chat-owner", Conversation.ConversationType.GROUP, "chat-g1", TextMessage.obtain("看得到吗"));
        ChatTests.awaitMessage(chatScreen.get(), "看得到吗");
        chatScreen.pause().stop().destroy();
        // While the chat was open, its message posted no notification.
        assertNull(notificationFor("chat-g1"));

        MessageServer.send("chat-owner", Conversation.ConversationType.GROUP, "chat-g1", TextMessage.obtain("开会了"));
        TestServer.await(() -> notificationFor("chat-g1") != null);
        // counted since the chat was last opened
        assertEquals("星空茶会 | [2 条] 群主大人: 开会了", text(notificationFor("chat-g1")));
        Intent opens = shadowOf(notificationFor("chat-g1").contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), opens.getComponent().getClassName());
        // The notification reopens this group's chat through the chatGroupId extra.
        assertEquals("chat-g1", opens.getStringExtra("chatGroupId"));
    }

    @Test
    public void pushedMessagesPostNotifications() {
        ChatTests.login("chat-me");
        Context app = YukiApplication.getInstance();
        // The arrival broadcast is limited to the app's own package and carries a
        // PushNotificationMessage with conversation type, target id, sender id, message type and
        // text.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new PushNotificationMessage(
                        RongPushClient.ConversationType.GROUP, "chat-g1", "chat-friend", "RC:TxtMsg", "今晚八点集合")));
        TestServer.await(() -> notificationFor("chat-g1") != null);
        // The push carries only ids, so the group title and the sender's name "阿樱" shown here come
        // from the app's own data.
        assertEquals("星空茶会 | [1 条] 阿樱: 今晚八点集合", text(notificationFor("chat-g1")));

        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new PushNotificationMessage(
                        RongPushClient.ConversationType.PRIVATE, "chat-pal", "chat-pal", "RC:ImgMsg", "[图片]")));
        TestServer.await(() -> notificationFor("chat-pal") != null);
        // For a private push the title is the sender's name and the pushed text is shown as it
        // came.
        assertEquals("小葵 | [1 条] [图片]", text(notificationFor("chat-pal")));
        Intent opens = shadowOf(notificationFor("chat-pal").contentIntent).getSavedIntent();
        // A private notification opens its chat with a serialized User extra, not with an id
        // string.
        assertEquals("chat-pal", ((User) opens.getSerializableExtra("user")).get_id());
    }

    @Test
    public void channelMessageShowsInItsChannelWhoseNotificationsCanBeAccepted() {
        ChatTests.login("chat-me");
        ChatMessage message = new ChatMessage();
        message.setContent("阿樱 申请加入番剧研究社");
        message.setType(ChatMessage.TYPE_TEXT);
        Body body = new Body();
        // A Body with a channel id makes the list show this system message in that channel's row.
        body.setChannelId("chat-ch-group");
        message.setBody(body);
        MessageServer.send("chat-system", Conversation.ConversationType.PRIVATE, "chat-me", message);

        final Activity wave = Robolectric.buildActivity(WaveActivity.class).setup().get();
        // The channel row shows the count and the message text.
        ChatTests.awaitText(wave, "[1 条] 阿樱 申请加入番剧研究社");
        ChatTests.clickRow((ListView) wave.findViewById(R.id.listView), "群通知");
        Intent intent = shadowOf(wave).getNextStartedActivity();
        assertEquals(ChatNotificationActivity.class.getName(), intent.getComponent().getClassName());
        // The channel screen is told which channel to show through the channelId extra.
        assertEquals("chat-ch-group", intent.getStringExtra("channelId"));

        final Activity notifications = Robolectric.buildActivity(ChatNotificationActivity.class, intent).setup().get();
        ChatTests.awaitText(notifications, "群通知");
        ChatTests.awaitText(notifications, "申请加入番剧研究社");
        ChatTests.awaitText(notifications, "已同意");
        // Taps the view showing "同意" to accept the join request.
        TestViews.tap(TestViews.find(notifications.getWindow().getDecorView(), "同意"));
        TestServer.await(() -> "已同意加入群组 ~".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(TestViews.find(notifications.getWindow().getDecorView(), "已同意"));
        // The accept path for chat-n-apply holding an _id shows that the server received the
        // acceptance.
        assertTrue(TestServer.get("/api/v2/chat_notification/chat-n-apply/accept").contains("_id"));
    }
}
