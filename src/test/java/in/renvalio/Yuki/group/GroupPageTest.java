/*
 * Tests one group's page, opened through its app link: its topics, tabs, joining and leaving,
 * reports and topic deletion. openGroup routes group/<id> through the shared Router and builds
 * GroupActivity from the intent that was started; GroupManageTest uses it too. Each test sets the
 * session first, awaits content from the test server, then checks what the page starts, shows,
 * toasts or sends.
 */
package in.renvalio.Yuki.group;

import static in.renvalio.Yuki.group.GroupTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.GroupActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One group's page, opened by its app link: its topics, tabs, joining and leaving, and reports.
 */
@RunWith(YukiTestRunner.class)
public class GroupPageTest {

    /**
     * The route is opened with no activity in front, so the started intent is read through
     * GroupTests.nextStarted with null rather than from an activity's shadow.
     */
    static GroupActivity openGroup(String groupId) {
        Router.sharedRouter().open("group/" + groupId);
        Intent intent = GroupTests.nextStarted(null);
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
    }

    @Test
    public void appLinkOpensGroupPageWithItsTopicsIntroAndSelectedTab() {
        GroupTests.login();
        final GroupActivity group = openGroup("grp-1");
        final View decor = group.getWindow().getDecorView();
        // The group name and the first two topics have to show before the page is checked further.
        GroupTests.awaitShows(decor, "星海放送局", "第五话的结局你们怎么看", "求推荐同类型的番");

        // The intro and the owner names are hidden until the title is tapped.
        assertFalse(shows(decor, "一起聊星之海的约定"));
        group.findViewById(R.id.naviTextView).performClick();
        assertTrue(shows(decor, "一起聊星之海的约定"));
        assertTrue(shows(decor, "绿茶组长"));
        assertTrue(shows(decor, "副组长小白"));

        GroupTests.clickRow(decor, "求推荐同类型的番");
        Intent topic = shadowOf(group).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("grp-tp-2", topic.getStringExtra("topicId"));
        // A topic row passes its id and its creator's id, grp-u1, to TopicActivity.
        assertEquals("grp-u1", topic.getStringExtra("creatorId"));

        // The hot tag swaps the list for featured topics, so the ordinary topic disappears.
        group.findViewById(R.id.hotTag).performClick();
        GroupTests.awaitShows(decor, "精华：本季新番导视合集");
        assertFalse(shows(decor, "第五话的结局你们怎么看"));
    }

    @Test
    public void joinButtonAsksToLogInThenJoinsGroupOnServer() throws Exception {
        GroupTests.logout();
        final GroupActivity group = openGroup("grp-2");
        final View join = group.findViewById(R.id.nav_join_btn);
        TestServer.await(() -> join.getVisibility() == View.VISIBLE);
        // On the join button, selected means not yet joined; it keeps that state while a
        // signed-out user is sent to log in.
        assertTrue(join.isSelected());
        join.performClick();
        Intent login = shadowOf(group).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(join.isSelected());

        GroupTests.login();
        join.performClick();
        // Once signed in, the click joins, and the button drops its selected state when the server
        // answers.
        TestServer.await(() -> !join.isSelected());
        assertEquals("成功加入小组", ShadowToast.getTextOfLatestToast());
        assertTrue(GroupTests.get("/api/v2/group/grp-2/join").contains("\"_id\""));
    }

    @Test
    public void leavingAJoinedGroupAsksFirstThenQuits() throws Exception {
        GroupTests.login();
        final GroupActivity group = openGroup("grp-1");
        final View join = group.findViewById(R.id.nav_join_btn);
        TestServer.await(() -> join.getVisibility() == View.VISIBLE);
        // A joined group shows the button unselected.
        assertFalse(join.isSelected());
        join.performClick();
        // Leaving asks for confirmation, and only 确定 goes on to quit.
        GroupTests.clickInDialog("确定");
        TestServer.await(() -> "成功退出小组".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(join.isSelected());
        assertTrue(GroupTests.get("/api/v2/group/grp-1/quit").contains("\"_id\""));
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        GroupTests.logout();
        final GroupActivity group = openGroup("grp-2");
        final View decor = group.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "樱色同好会"));
        group.findViewById(R.id.naviRightBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_btn).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // The reasons dialog's item at index 2 is the reason 氛围不佳, which the server must receive.
        shadowOf(reasons).clickOnItem(2);
        TestServer.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> GroupTests.get("/api/v2/group/grp-2/report").contains("氛围不佳"));
    }

    @Test
    public void topicOfAGroupAnsweredWithoutItsInfoStillOpens() throws Exception {
        GroupTests.logout();
        // The server answers grp-6's info with a list, which the app reads as no group.
        TestImages.put("/api/v2/group/grp-6", "{\"name\": \"无名小组\"}");
        TestImages.put("/api/v2/group/grp-6/topic", "{\"content\": \"没有小组信息的话题\", \"replyCount\": 0,"
                + " \"voteCount\": 0, \"voted\": false, \"insertedTime\": 1700000000000,"
                + " \"user\": {\"_id\": \"grp-u3\", \"nickname\": \"路过的星星\"}}");
        final GroupActivity group = openGroup("grp-6");
        final View decor = group.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "没有小组信息的话题");
        // The main view becomes visible even though the group's own info is missing.
        TestServer.await(() -> group.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);

        GroupTests.clickRow(decor, "没有小组信息的话题");
        Intent topic = shadowOf(group).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // Without group info there is no creator id to pass, so the extra is left out altogether.
        assertFalse(topic.hasExtra("creatorId"));
    }

    @Test
    public void topicDeletedFromItsPageLeavesTheList() {
        GroupTests.login();
        final GroupActivity group = openGroup("grp-1");
        final View decor = group.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "第五话的结局你们怎么看", "求推荐同类型的番");
        GroupTests.clickRow(decor, "求推荐同类型的番");
        Intent topic = shadowOf(group).getNextStartedActivity();

        // The topic's page answers a deletion with 1200 and the "pos" it was opened with.
        shadowOf(group).receiveResult(topic, 1200, new Intent().putExtra("pos", topic.getIntExtra("pos", 0)));
        // Only the row at the returned position is removed; the other topic stays.
        TestServer.await(() -> !shows(decor, "求推荐同类型的番"));
        assertTrue(shows(decor, "第五话的结局你们怎么看"));
    }

    @Test
    public void unknownGroupShowsNetworkError() {
        GroupTests.logout();
        // grp-missing is unknown to the test server, and the page answers that with a 网络错误 toast.
        openGroup("grp-missing");
        TestServer.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
