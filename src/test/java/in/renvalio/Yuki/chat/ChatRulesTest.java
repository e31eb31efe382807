/*
 * Three rules of the chat screens. A signed-out user gets an empty conversation list that leads to
 * login. Opening a conversation clears its unread count in the list. A private chat the server
 * refuses shows the reason in a dialog and closes.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.chat.MessageListActivity;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.app.chat.WaveActivity;
import in.renvalio.Yuki.data.User;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(YukiTestRunner.class)
public class ChatRulesTest {

    @Test
    public void signedOutChatListAsksToLogInFirst() {
        // signed out, as the settings screen's logout leaves it (the stored user set to null)
        User.saveUserData(null);
        final Activity wave = Robolectric.buildActivity(WaveActivity.class).setup().get();
        ChatTests.awaitText(wave, "登录");
        // The adapter count includes footer views, so subtracting them leaves the conversation
        // rows, which must be zero.
        assertEquals(0, ((ListView) wave.findViewById(R.id.listView)).getAdapter().getCount()
                - ((ListView) wave.findViewById(R.id.listView)).getFooterViewsCount());
        TestViews.tap(wave.findViewById(R.id.naviRightBtn));
        // Signed out, the right button leads to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(wave).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAConversationClearsItsUnreadCount() {
        ChatTests.login("chat-me");
        MessageServer.send("chat-owner", Conversation.ConversationType.GROUP, "chat-g1", TextMessage.obtain("有人吗"));
        // Two messages give the conversation an unread count of 2.
        MessageServer.send("chat-owner", Conversation.ConversationType.GROUP, "chat-g1", TextMessage.obtain("来聊天"));
        ActivityController<WaveActivity> waveScreen = Robolectric.buildActivity(WaveActivity.class).setup();
        final Activity wave = waveScreen.get();
        ChatTests.awaitText(wave, "[2 条] 群主大人: 来聊天");
        ChatTests.awaitText(wave, "星空茶会");
        ChatTests.clickRow((ListView) wave.findViewById(R.id.listView), "星空茶会");
        Intent intent = shadowOf(wave).getNextStartedActivity();
        // The row passes its unread count to the chat it opens.
        assertEquals(2, intent.getIntExtra("unreadCount", 0));
        ChatTests.awaitText(wave, "群主大人: 来聊天");
        // The list is stopped while the chat is in front and is started again after the chat is
        // destroyed, as when returning to it.
        waveScreen.pause().stop();

        ActivityController<MessageListActivity> chat = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
        ChatTests.awaitText(chat.get(), "来聊天");
        chat.pause().stop().destroy();

        waveScreen.start().resume();
        ChatTests.awaitText(wave, "群主大人: 来聊天");
        // After returning, the row still shows the last message but no longer the "[2 条]" count.
        assertFalse(TestViews.texts(wave).contains("[2 条] 群主大人: 来聊天"));
    }

    /** Opened as a user's page opens a private chat with them. */
    @Test
    public void chatRefusedByTheServerShowsWhyAndCloses() throws Exception {
        ChatTests.login("chat-me");
        // The reason is URL-encoded as a form value; the finally block sets chatting back to
        // enabled, so the server state does not leak into other tests.
        ChatTests.put("/api/v2/user/stranger_chat_enabled",
                "enabled=false&reason=" + URLEncoder.encode("对方只接收关注的人的私信", "UTF-8"));
        try {
            User stranger = new User();
            stranger.set_id("chat-stranger");
            stranger.setNickname("路人甲");
            final Activity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                    new Intent().putExtra("user", stranger)).setup().get();
            // The refusal comes back from the server asynchronously, so the test polls until the
            // latest dialog shows the server's reason.
            TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                    && TestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("对方只接收关注的人的私信"));
            assertTrue(TestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("聊天失败"));
            TestViews.clickInLatestDialog("确定");
            // Confirming the dialog closes the chat screen.
            assertTrue(chat.isFinishing());
        } finally {
            ChatTests.put("/api/v2/user/stranger_chat_enabled", "enabled=true&reason=");
        }
    }
}
