/*
 * Drives the one-to-one chat screens under Robolectric against the test server. A message is
 * seeded through MessageServer before any activity starts. The first test walks from the main
 * screen to the wave list and into the private chat, sends text and a picked image, then switches
 * the session with ChatTests.login and checks that the other party sees both. The second test
 * checks that touching a message holding a web address starts WebActivity with that address and
 * nothing else. Each screen is built from the intent the previous one started, read back through
 * shadowOf(...).getNextStartedActivity().
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.app.chat.WaveActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.picker.ImagePickActivity;
import in.renvalio.Yuki.widget.WebActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(YukiTestRunner.class)
public class PrivateChatTest {

    @Test
    public void conversationRowOpensPrivateChatThatSendsTextAndImage() {
        // The login comes first so chat-me is the signed-in user when RootActivity starts; the
        // seeded message is addressed from chat-pal to chat-me so it lands in that inbox.
        ChatTests.login("chat-me");
        MessageServer.send("chat-pal", Conversation.ConversationType.PRIVATE, "chat-me", TextMessage.obtain("在吗"));

        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestViews.tap(root.findViewById(R.id.waveButton));
        // The wave screen is built from the intent the root activity started, so it receives
        // whatever extras the wave button put into it.
        final Activity wave = Robolectric.buildActivity(WaveActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // A row's preview joins the unread count and the latest text, so one unread 在吗 reads as [1
        // 条] 在吗; it is awaited because the list fills asynchronously.
        ChatTests.awaitText(wave, "[1 条] 在吗");
        ChatTests.clickRow((ListView) wave.findViewById(R.id.listView), "小葵");
        Intent intent = shadowOf(wave).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat receives its partner as a serialized User under the key user, not as a bare id.
        assertEquals("chat-pal", ((User) intent.getSerializableExtra("user")).get_id());

        final Activity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        ChatTests.awaitMessage(chat, "在吗");
        // The partner's nickname 小葵 has to appear somewhere on the chat screen once the history
        // has loaded.
        assertTrue(TestViews.texts(chat).contains("小葵"));

        // the chat's fresh user info (whether 小葵 follows back) goes with each message sent
        TestServer.settle();
        ((EditText) chat.findViewById(R.id.inputTextView)).setText("在的，刚下班");
        TestViews.tap(chat.findViewById(R.id.sendButton));
        ChatTests.awaitMessage(chat, "在的，刚下班");

        TestViews.tap(chat.findViewById(R.id.pickImageButton));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's reply is faked: the chat reads the chosen files from the all_path string
        // array extra, here a single picture written into the chat's cache directory.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{ChatTests.pictureFile(chat.getCacheDir())}));
        final ListView messages = (ListView) chat.findViewById(R.id.listView);
        // The image row appears only after the picture has been handled, so the list is polled
        // rather than checked once.
        TestServer.await(() -> ChatTests.showsImageRow(messages));

        // The other party finds both in the conversation, counted unread, and in its history.
        ChatTests.login("chat-pal");
        // A new RootActivity is built so the screens load under chat-pal's session rather than
        // reusing chat-me's.
        Activity palRoot = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestViews.tap(palRoot.findViewById(R.id.waveButton));
        final Activity palWave = Robolectric.buildActivity(WaveActivity.class, shadowOf(palRoot).getNextStartedActivity()).setup().get();
        // Two unread messages are counted, and the preview shows the latest one, the image, as
        // [图片].
        ChatTests.awaitText(palWave, "[2 条] [图片]");
        // The row is found by the name chat-me goes by on the test server, 小雪.
        ChatTests.clickRow((ListView) palWave.findViewById(R.id.listView), "小雪");
        final Activity palChat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(palWave).getNextStartedActivity()).setup().get();
        ChatTests.awaitMessage(palChat, "在的，刚下班");
        TestServer.await(() -> ChatTests.showsImageRow((ListView) palChat.findViewById(R.id.listView)));
    }

    @Test
    public void tapOnAMessageHoldingAWebAddressOpensItInTheApp() {
        ChatTests.login("chat-me");
        MessageServer.send("chat-pal", Conversation.ConversationType.PRIVATE, "chat-me",
                TextMessage.obtain("http://news.example/notice"));
        // The partner is fetched from the test server's user endpoint, and Gson deserializes its
        // result field, so the chat gets a full User just as when it is opened from a list.
        User pal = new Gson().fromJson(JsonParser.parseString(TestServer.get("/api/v2/user/chat-pal"))
                .getAsJsonObject().get("result"), User.class);
        Activity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("user", pal)).setup().get();
        ChatTests.awaitMessage(chat, "http://news.example/notice");

        // The row holding the address is touched rather than clicked, and the touch has to reach
        // the link inside the text.
        TestViews.touch(TestViews.find(chat.findViewById(R.id.listView), "http://news.example/notice"));
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/notice", web.getStringExtra("url"));
        // Only one activity may start from the touch, so the queue of started activities must now
        // be empty.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
