/*
 * Covers the two ways into a private chat that do not begin at the conversation list. The first
 * picks a followee from StartChatActivity's follow list. The second picks a conversation in
 * LatestWaveActivity to send a shared message. Each step builds the next activity from the intent
 * the previous one started, then checks the target class and the extras it carries.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.app.chat.StartChatActivity;
import in.renvalio.Yuki.app.chat.UserListStartChatActivity;
import in.renvalio.Yuki.data.User;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(YukiTestRunner.class)
public class StartChatTest {

    @Test
    public void followeeFromStartChatOpensPrivateChat() {
        ChatTests.login("chat-me");
        Activity start = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        // The follow list button starts UserListStartChatActivity, which is built from that intent
        // on the next lines.
        TestViews.tap(start.findViewById(R.id.followListButton));
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(UserListStartChatActivity.class.getName(), intent.getComponent().getClassName());
        final Activity followees = Robolectric.buildActivity(UserListStartChatActivity.class, intent).setup().get();
        // Followees load asynchronously, so the row has to be awaited before it can be clicked.
        ChatTests.awaitText(followees, "小葵");
        ChatTests.clickRow((ListView) followees.findViewById(R.id.listView), "小葵");
        Intent chat = shadowOf(followees).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is given the followee as a User extra; 小葵 is chat-pal on the test server.
        assertEquals("chat-pal", ((User) chat.getSerializableExtra("user")).get_id());
    }

    @Test
    public void sharingToAChatPicksAConversationAndSendsTheShare() {
        ChatTests.login("chat-me");
        // Seeding a message from chat-buddy gives the picker a conversation to offer; on screen
        // that conversation is listed as 阿风.
        MessageServer.send("chat-buddy", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("推荐个番"));
        // as a share popup's chat button starts it
        Intent share = new Intent().putExtra("message", "星之海的约定 http://app.example/anime/a1");
        final Activity picker = Robolectric.buildActivity(LatestWaveActivity.class, share).setup().get();
        // The 选择 text shows the screen is in picking mode, which it enters when started with a
        // message extra.
        ChatTests.awaitText(picker, "选择");
        ChatTests.awaitText(picker, "阿风");
        ChatTests.clickRow((ListView) picker.findViewById(R.id.listView), "阿风");
        // The picker finishes itself as soon as a conversation is chosen.
        assertTrue(picker.isFinishing());
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), intent.getComponent().getClassName());
        // The share text is handed on to the chat unchanged under the same message key.
        assertEquals("星之海的约定 http://app.example/anime/a1", intent.getStringExtra("message"));

        final Activity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        // The main looper is run through one second of fake time so work the chat posted while
        // starting gets to run before its messages are awaited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ChatTests.awaitMessage(chat, "星之海的约定 http://app.example/anime/a1");
        // The earlier message from chat-buddy must still show alongside the share that was just
        // sent.
        ChatTests.awaitMessage(chat, "推荐个番");
    }
}
