/*
 * Robolectric tests that sign in as chat-me, open the info screen of group chat-g2 and work
 * through the screens it starts. Each started activity is built by hand from the intent taken off
 * the starting activity's shadow. Each change is checked twice: on screen (a toast, a finishing
 * activity, a switch state), and by reading what TestServer stored at the matching /api/v2 path.
 * The @Before method runs before every test and leaves the loaded info screen in the shared field.
 * Loads and saves finish asynchronously, so the tests poll with TestServer.await and
 * ChatTests.awaitText instead of asserting at once.
 */
package in.renvalio.Yuki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.chat.ChatGroupInfoActivity;
import in.renvalio.Yuki.app.chat.ChatGroupSettingActivity;
import in.renvalio.Yuki.app.chat.EditChatGroupInfoActivity;
import in.renvalio.Yuki.app.chat.InviteActivity;
import in.renvalio.Yuki.app.chat.MemberLevelInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * What the owner of a group (chat-g2) may do from its info screen: edit it, rename member levels,
 * invite friends; and its setting screen.
 */
@RunWith(YukiTestRunner.class)
public class ChatGroupOwnerTest {

    /**
     * Info screen of chat-g2, built fresh before each test; tests read its views and take the
     * intents it starts from its shadow.
     */
    private Activity info;

    @Before
    public void openOwnGroupInfo() {
        // Login has to come before the screen is built, so that the screen loads as chat-me, the
        // owner whose buttons the tests expect.
        ChatTests.login("chat-me");
        info = Robolectric.buildActivity(ChatGroupInfoActivity.class,
                new Intent().putExtra("chatGroupId", "chat-g2")).setup().get();
        // Waiting for this text means the group's data has reached the screen before any test
        // looks for the owner-only buttons.
        ChatTests.awaitText(info, "10002");
    }

    @Test
    public void ownerEditsNameAndIntroAndLongIntroIsRefused() {
        assertTrue(info.findViewById(R.id.modifyButton).isShown());
        // A tap does not open the edit screen under Robolectric; it only records the intent, so
        // the next lines fetch that intent and build the activity from it with its extras.
        TestViews.tap(info.findViewById(R.id.modifyButton));
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(EditChatGroupInfoActivity.class.getName(), intent.getComponent().getClassName());
        final Activity edit = Robolectric.buildActivity(EditChatGroupInfoActivity.class, intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.nameEdit);
        EditText intro = (EditText) edit.findViewById(R.id.introEdit);
        // The edit screen is already filled with the group's current intro, which shows the intent
        // carried the group along.
        assertEquals("新番讨论", intro.getText().toString());

        StringBuilder tooLong = new StringBuilder();
        // 101 characters is one past the limit of 100 that the counter shows, so the counter reads
        // "101 / 100" and saving is refused.
        for (int i = 0; i < 101; i++) tooLong.append('长');
        intro.setText(tooLong);
        ChatTests.awaitText(edit, "101 / 100");
        TestViews.tap(edit.findViewById(R.id.naviRightText));
        assertEquals("简介长度超出限制 ~", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open; an accepted one finishes it, which is what the
        // second save waits for.
        assertFalse(edit.isFinishing());

        name.setText("新番研究社");
        intro.setText("每周一起讨论新番");
        TestViews.tap(edit.findViewById(R.id.naviRightText));
        // The screen finishes only after the server has answered, so this wait comes before the
        // toast and stored-data checks.
        TestServer.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String stored = TestServer.get("/api/v2/chat_group/chat-g2");
        // The stored JSON is the failure message, so a failing run shows what the server actually
        // holds.
        assertTrue(stored, stored.contains("\"name\":\"新番研究社\"") && stored.contains("\"intro\":\"每周一起讨论新番\""));
    }

    @Test
    public void ownerBackFromEditingSeesTheNewNameAndStillTheSettings() {
        // A second info screen, kept with its controller so its lifecycle can be driven by hand;
        // the shared field is not used in this test.
        ActivityController<ChatGroupInfoActivity> screen = Robolectric.buildActivity(ChatGroupInfoActivity.class,
                new Intent().putExtra("chatGroupId", "chat-g2")).setup();
        final Activity own = screen.get();
        ChatTests.awaitText(own, "10002");
        TestViews.tap(own.findViewById(R.id.modifyButton));
        Intent intent = shadowOf(own).getNextStartedActivity();
        // The info screen is paused and stopped as it would be under the edit screen, so that the
        // resume below is what has to bring the new name onto it.
        screen.pause().stop();
        final Activity edit = Robolectric.buildActivity(EditChatGroupInfoActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.nameEdit)).setText("番剧同好会");
        TestViews.tap(edit.findViewById(R.id.naviRightText));
        TestServer.await(edit::isFinishing);

        // restart, start, resume is the order Android uses when a stopped activity comes back to
        // the front.
        screen.restart().start().resume();
        assertTrue(TestViews.texts(own).contains("番剧同好会"));
        assertTrue(own.findViewById(R.id.modifyButton).isShown());
        // The apply layout is still hidden after coming back, as it is for the owner on first
        // load.
        assertFalse(own.findViewById(R.id.applyLayout).isShown());
    }

    @Test
    public void ownerGivesTheGroupItsFirstIcon() {
        TestViews.tap(info.findViewById(R.id.modifyButton));
        final Activity edit = Robolectric.buildActivity(EditChatGroupInfoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        TestViews.tap(edit.findViewById(R.id.iconView));
        // Tapping the icon starts an image picker; receiveResult hands back a picture file's URI
        // as that picker's result.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(ChatTests.pictureFile(edit.getCacheDir())))));
        TestViews.tap(edit.findViewById(R.id.naviRightText));
        TestServer.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // An iconUrl starting with "http" shows that the picture was uploaded and that its URL was
        // stored with the group.
        assertTrue(TestServer.get("/api/v2/chat_group/chat-g2").contains("\"iconUrl\":\"http"));
    }

    @Test
    public void ownerRenamesAMemberLevel() {
        TestViews.tap(info.findViewById(R.id.memberLevelButton));
        final Activity levels = Robolectric.buildActivity(MemberLevelInfoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The right navigation text toggles the screen: "修改" starts editing, and it then reads
        // "保存", and the same view is tapped again to save.
        ChatTests.awaitText(levels, "修改");
        ChatTests.awaitText(levels, "元老");
        TestViews.tap(levels.findViewById(R.id.naviRightText));
        ChatTests.awaitText(levels, "保存");
        final ListView list = (ListView) levels.findViewById(R.id.listView);
        // The editable rows appear only after the switch into editing, so the test polls for the
        // field holding "元老" before typing in it.
        TestServer.await(() -> levelEdit(list, "元老") != null);
        levelEdit(list, "元老").setText("长老");
        TestViews.tap(levels.findViewById(R.id.naviRightText));
        // The toast marks the end of the save; after it the list shows the new name and the
        // server's member_level_text holds it.
        TestServer.await(() -> "保存成功~".equals(ShadowToast.getTextOfLatestToast()));
        ChatTests.awaitText(levels, "长老");
        assertTrue(TestServer.get("/api/v2/chat_group/chat-g2/member_level_text").contains("长老"));
    }

    /**
     * Returns the shown EditText whose text equals the given one, or null. Only the rows the
     * ListView has laid out as children are searched, so a level scrolled out of view is not
     * found.
     */
    private static EditText levelEdit(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            EditText e = (EditText) list.getChildAt(i).findViewById(R.id.editTextView);
            // Rows with no edit field, or with a hidden one, are skipped, and so are the rows that
            // are not in editing mode.
            if (e != null && e.isShown() && text.equals(e.getText().toString())) return e;
        }
        return null;
    }

    @Test
    public void ownerInvitesAFriendFromTheMemberBar() {
        // chat-g2 has one member: the second place of the member bar is the add button.
        TestServer.await(() -> ((ImageView) info.findViewById(R.id.avatar1)).getDrawable() != null);
        // The poll above waits for avatar1 to get a drawable, so the member bar is filled before
        // it is tapped.
        TestViews.tap(info.findViewById(R.id.avatar1));
        Intent intent = shadowOf(info).getNextStartedActivity();
        // With one member, this tap opens the invite screen rather than a member's page.
        assertEquals(InviteActivity.class.getName(), intent.getComponent().getClassName());
        final Activity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        ChatTests.awaitText(invite, "阿樱");
        ChatTests.clickRow((ListView) invite.findViewById(R.id.listView), "阿樱");
        // Selecting one friend makes the finish button count 1.
        ChatTests.awaitText(invite, "完成(1)");
        TestViews.tap(invite.findViewById(R.id.naviRightText));
        // The invite screen finishes right on confirm, before the server has the invite, so the
        // check below polls the invite path until chat-friend's id appears.
        assertTrue(invite.isFinishing());
        TestServer.await(() -> TestServer.getOrEmpty("/api/v2/chat_group/chat-g2/invite").contains("\"userId\":\"chat-friend\""));
    }

    @Test
    public void settingScreenTurnsGroupPushOff() {
        // No screen of the app opens the setting screen; it is started with the extra it reads.
        final Activity setting = Robolectric.buildActivity(ChatGroupSettingActivity.class,
                new Intent().putExtra("chatGroupId", "chat-g2")).setup().get();
        // The modify button appears once the group has loaded; before that the switch state says
        // nothing.
        TestServer.await(() -> setting.findViewById(R.id.modifyButton).isShown());
        // Selected means pushes are on, so the tap below turns them off.
        assertTrue(setting.findViewById(R.id.pushSwitch).isSelected());
        TestViews.tap(setting.findViewById(R.id.pushSwitch));
        TestServer.await(() -> !setting.findViewById(R.id.pushSwitch).isSelected());
        // The disable_push_message path holding an _id shows that the server recorded the change.
        assertTrue(TestServer.get("/api/v2/chat_group/chat-g2/user_chat_group/disable_push_message").contains("_id"));
    }
}
