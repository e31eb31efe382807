/*
 * Checks that private messages flagged as coming from a non-follower are folded into a single 陌生人
 * row of the wave list. The row opens StrangerWaveActivity, and the conversation moves to a row of
 * its own once the user replies. The wave screen's ActivityController is kept, so the test can
 * stop that screen while the others are in front and restart it afterwards to check what it shows.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.app.chat.StrangerWaveActivity;
import in.renvalio.Yuki.app.chat.WaveActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.Extra;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Messages from someone who does not follow the user gather under one 陌生人 entry until answered.
 */
@RunWith(YukiTestRunner.class)
public class StrangerChatTest {

    /**
     * Builds a text message whose extra JSON carries isFollowing set to false, the flag that
     * decides whether a message is grouped under the stranger entry.
     */
    private static TextMessage fromStranger(String text) {
        TextMessage message = TextMessage.obtain(text);
        message.setExtra(new Extra().setIsFollowing(false).toJSON());
        return message;
    }

    @Test
    public void strangersGatherUnderOneEntryUntilAnswered() {
        ChatTests.login("chat-me");
        // Two messages are sent so the stranger row shows a count above one.
        MessageServer.send("chat-stranger", Conversation.ConversationType.PRIVATE, "chat-me", fromStranger("你好呀"));
        MessageServer.send("chat-stranger", Conversation.ConversationType.PRIVATE, "chat-me", fromStranger("交个朋友吧"));

        ActivityController<WaveActivity> waveScreen = Robolectric.buildActivity(WaveActivity.class).setup();
        final Activity wave = waveScreen.get();
        // Both messages fold into one row: the count [2 条], then the sender's nickname and the
        // latest text.
        ChatTests.awaitText(wave, "[2 条] 路人甲: 交个朋友吧");
        ChatTests.clickRow((ListView) wave.findViewById(R.id.listView), "陌生人");
        Intent intent = shadowOf(wave).getNextStartedActivity();
        assertEquals(StrangerWaveActivity.class.getName(), intent.getComponent().getClassName());
        // The wave screen is paused and stopped while the stranger screens are in front, as it
        // would be behind them in the app.
        waveScreen.pause().stop();

        final Activity strangers = Robolectric.buildActivity(StrangerWaveActivity.class, intent).setup().get();
        ChatTests.awaitText(strangers, "路人甲");
        ChatTests.clickRow((ListView) strangers.findViewById(R.id.listView), "路人甲");
        Intent open = shadowOf(strangers).getNextStartedActivity();
        // The stranger list hands the chat the sender as a User whose id is chat-stranger.
        assertEquals("chat-stranger", ((User) open.getSerializableExtra("user")).get_id());

        ActivityController<PrivateChatActivity> chatScreen = Robolectric.buildActivity(PrivateChatActivity.class, open).setup();
        Activity chat = chatScreen.get();
        ChatTests.awaitMessage(chat, "交个朋友吧");
        ((EditText) chat.findViewById(R.id.inputTextView)).setText("你好");
        TestViews.tap(chat.findViewById(R.id.sendButton));
        ChatTests.awaitMessage(chat, "你好");
        // The chat is stopped before the wave screen is restarted, so only one screen is in the
        // foreground at a time.
        chatScreen.pause().stop();

        // answered: the conversation now stands in the list by the stranger's own name
        waveScreen.start().resume();
        // After the restart, the reply has moved the conversation out of the stranger group into a
        // row headed by the sender's own name, with 你好 as its latest text.
        ChatTests.awaitText(wave, "路人甲");
        ChatTests.awaitText(wave, "你好");
        // No stranger entry is left, because the only stranger conversation has been answered.
        assertFalse(TestViews.texts(wave).contains("陌生人"));
    }
}
