/*
 * Checks the route from the main screen's chat button to the conversation list. The test also
 * checks that two unread private messages show on that list as one row with their count and the
 * latest text.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.chat.WaveActivity;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(YukiTestRunner.class)
public class ConversationListTest {

    @Test
    public void menuChatListsConversationsWithUnreadCounts() {
        ChatTests.login("chat-me");
        // Both messages come from the same friend to chat-me, so they belong to one conversation
        // and add up to a count of 2.
        MessageServer.send("chat-friend", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("晚上一起看番吗"));
        MessageServer.send("chat-friend", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("八点开始"));

        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestViews.tap(root.findViewById(R.id.waveButton));
        // The button's tap only records the intent; the list is built from it next.
        Intent intent = shadowOf(root).getNextStartedActivity();
        assertEquals(WaveActivity.class.getName(), intent.getComponent().getClassName());

        final Activity wave = Robolectric.buildActivity(WaveActivity.class, intent).setup().get();
        // The row reads "[2 条]" followed by the newer message.
        TestServer.await(() -> TestViews.texts(wave).contains("[2 条] 八点开始"));
    }
}
