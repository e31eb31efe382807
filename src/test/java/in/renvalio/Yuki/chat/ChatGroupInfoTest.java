/*
 * Tests a chat group's info screen under the app's runner. Each test signs in, opens the group's
 * chat, taps its right navi button and builds the info screen from the intent the chat started for
 * a result. One test checks the details shown to a plain member, that the edit button stays
 * hidden, and follows the member list to a private chat and then the level page. The other test
 * quits the group and hands the info screen's OK result back to the chat, which then finishes.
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
import in.renvalio.Yuki.app.chat.ChatGroupInfoActivity;
import in.renvalio.Yuki.app.chat.ChatGroupMemberListActivity;
import in.renvalio.Yuki.app.chat.MemberLevelInfoActivity;
import in.renvalio.Yuki.app.chat.MessageListActivity;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A group's info screen, opened from its chat: details, members, member levels and quitting.
 */
@RunWith(YukiTestRunner.class)
public class ChatGroupInfoTest {

    /**
     * Kept by openInfo so the quit test can return the info screen's result to this chat under the
     * same intent.
     */
    private Activity chat;
    private Intent infoIntent;

    /** The group's chat, and its info screen opened with the chat's right navi button. */
    private Activity openInfo(String chatGroupId) {
        chat = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("chatGroupId", chatGroupId)).setup().get();
        TestViews.tap(chat.findViewById(R.id.naviRightBtn));
        ShadowActivity.IntentForResult info = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatGroupInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        // The chat starts the info screen with request code 2200; receiveResult later pairs the
        // returned result with this started intent.
        assertEquals(2200, info.requestCode);
        infoIntent = info.intent;
        return Robolectric.buildActivity(ChatGroupInfoActivity.class, info.intent).setup().get();
    }

    @Test
    public void memberSeesGroupInfoMembersAndLevels() {
        ChatTests.login("chat-me");
        final Activity info = openInfo("chat-g1");
        ChatTests.awaitText(info, "星空茶会");
        java.util.List<String> shown = TestViews.texts(info);
        // These are the texts shown for chat-g1; the 3 in "3 / 50" matches the three members
        // counted on the member list below.
        assertTrue(shown.toString(), shown.contains("10001") && shown.contains("3 / 50") && shown.contains("LV.2")
                && shown.contains("一起看星星聊番剧"));
        // a plain member may not edit the group
        assertFalse(info.findViewById(R.id.modifyButton).isShown());

        TestViews.tap(info.findViewById(R.id.memberSection));
        Intent members = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatGroupMemberListActivity.class.getName(), members.getComponent().getClassName());
        final Activity memberList = Robolectric.buildActivity(ChatGroupMemberListActivity.class, members).setup().get();
        ChatTests.awaitText(memberList, "群成员列表(3)");
        ChatTests.awaitText(memberList, "群主大人");
        // Tapping a member opens a private chat carrying that member's user; 阿樱 is chat-friend.
        ChatTests.clickRow((ListView) memberList.findViewById(R.id.listView), "阿樱");
        Intent privateChat = shadowOf(memberList).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), privateChat.getComponent().getClassName());
        assertEquals("chat-friend", ((User) privateChat.getSerializableExtra("user")).get_id());

        TestViews.tap(info.findViewById(R.id.memberLevelButton));
        Intent levels = shadowOf(info).getNextStartedActivity();
        assertEquals(MemberLevelInfoActivity.class.getName(), levels.getComponent().getClassName());
        final Activity levelInfo = Robolectric.buildActivity(MemberLevelInfoActivity.class, levels).setup().get();
        ChatTests.awaitText(levelInfo, "元老");
        ChatTests.awaitText(levelInfo, "群主");
        // A plain member is offered no 修改 action on the level page.
        assertFalse(TestViews.texts(levelInfo).contains("修改"));
    }

    @Test
    public void quittingTheGroupClosesItsChatAndConversation() {
        ChatTests.login("chat-me");
        final Activity info = openInfo("chat-g1");
        ChatTests.awaitText(info, "星空茶会");
        TestViews.tap(info.findViewById(R.id.quitButton));
        TestViews.clickInLatestDialog("确定");
        // The info screen finishes only after the confirmed quit completes, so the test waits for
        // it.
        TestServer.await(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The chat learns of the quit only through this result, and it then finishes.
        shadowOf(chat).receiveResult(infoIntent, Activity.RESULT_OK, new Intent());
        TestServer.await(chat::isFinishing);
        // The test server records the quit call, and the body it recorded names the signed-in
        // user.
        assertTrue(TestServer.get("/api/v2/chat_group/chat-g1/quit").contains("\"userId\":\"chat-me\""));
    }
}
