/*
 * Runs one long scenario across two users. chat-me finds group chat-g1 through the start-chat
 * screens, receives a member's message and sends a text and an image. chat-friend then signs in
 * and finds all three in the group's history. Each screen is built from the intent taken off the
 * previous screen's shadow, and every arrival is polled for, since messages move asynchronously.
 * The test relies on the login order: chat-friend first, so the message service counts it as a
 * group member who gets the later messages, and then chat-me again for the screens.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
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
import in.renvalio.Yuki.app.chat.ChatGroupListStartChatActivity;
import in.renvalio.Yuki.app.chat.MessageListActivity;
import in.renvalio.Yuki.app.chat.StartChatActivity;
import in.renvalio.Yuki.app.chat.WaveActivity;

import io.rong.imlib.MessageServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(YukiTestRunner.class)
public class GroupChatTest {

    @Test
    public void myGroupOpensGroupChatThatSendsTextAndImage() {
        // The message service hands group messages to the users it has seen online.
        ChatTests.login("chat-friend");
        // The second login replaces the first, leaving chat-me signed in for the screens that
        // follow.
        ChatTests.login("chat-me");
        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestViews.tap(root.findViewById(R.id.waveButton));
        Activity wave = Robolectric.buildActivity(WaveActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();

        // 开始聊天 -> 我的群组 -> the group row
        TestViews.tap(wave.findViewById(R.id.naviRightBtn));
        Intent start = shadowOf(wave).getNextStartedActivity();
        assertEquals(StartChatActivity.class.getName(), start.getComponent().getClassName());
        Activity startChat = Robolectric.buildActivity(StartChatActivity.class, start).setup().get();
        TestViews.tap(startChat.findViewById(R.id.myGroupButton));
        Intent groups = shadowOf(startChat).getNextStartedActivity();
        assertEquals(ChatGroupListStartChatActivity.class.getName(), groups.getComponent().getClassName());
        final Activity groupList = Robolectric.buildActivity(ChatGroupListStartChatActivity.class, groups).setup().get();
        ChatTests.awaitText(groupList, "星空茶会");
        ChatTests.clickRow((ListView) groupList.findViewById(R.id.listView), "星空茶会");
        Intent open = shadowOf(groupList).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        // The group row opens the chat with the group's id in the chatGroupId extra.
        assertEquals("chat-g1", open.getStringExtra("chatGroupId"));

        ActivityController<MessageListActivity> chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        final Activity chat = chatScreen.get();
        ChatTests.awaitText(chat, "星空茶会(3)");
        // A message from another member arrives while the chat is open and must show in its list.
        MessageServer.send("chat-owner", Conversation.ConversationType.GROUP, "chat-g1", TextMessage.obtain("欢迎新朋友"));
        ChatTests.awaitMessage(chat, "欢迎新朋友");
        // The sender's name is shown with the message.
        ChatTests.awaitMessage(chat, "群主大人");

        ((EditText) chat.findViewById(R.id.inputTextView)).setText("大家好，我是小雪");
        TestViews.tap(chat.findViewById(R.id.sendButton));
        ChatTests.awaitMessage(chat, "大家好，我是小雪");

        TestViews.tap(chat.findViewById(R.id.pickImageButton));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{ChatTests.pictureFile(chat.getCacheDir())}));
        final ListView messages = (ListView) chat.findViewById(R.id.listView);
        // The picture is uploaded and drawn asynchronously, so the test polls until an image row
        // is drawn.
        TestServer.await(() -> ChatTests.showsImageRow(messages));

        // The chat is destroyed before switching user, so nothing of chat-me's screen stays open.
        chatScreen.pause().stop().destroy();

        // Another member finds the group conversation with three unread, and the whole history.
        ChatTests.login("chat-friend");
        Activity friendRoot = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestViews.tap(friendRoot.findViewById(R.id.waveButton));
        final Activity friendWave = Robolectric.buildActivity(WaveActivity.class, shadowOf(friendRoot).getNextStartedActivity()).setup().get();
        // The three messages are the owner's welcome, chat-me's text and chat-me's image; the last
        // one is shown as "[图片]" under chat-me's name "小雪".
        ChatTests.awaitText(friendWave, "[3 条] 小雪: [图片]");
        ChatTests.clickRow((ListView) friendWave.findViewById(R.id.listView), "星空茶会");
        Intent friendOpen = shadowOf(friendWave).getNextStartedActivity();
        // The count of 3 is handed on to the chat that the row opens.
        assertEquals(3, friendOpen.getIntExtra("unreadCount", 0));
        final Activity friendChat = Robolectric.buildActivity(MessageListActivity.class, friendOpen).setup().get();
        ChatTests.awaitMessage(friendChat, "欢迎新朋友");
        ChatTests.awaitMessage(friendChat, "大家好，我是小雪");
        // The image must load for the second user too, not only the two texts.
        TestServer.await(() -> ChatTests.showsImageRow((ListView) friendChat.findViewById(R.id.listView)));
    }
}
