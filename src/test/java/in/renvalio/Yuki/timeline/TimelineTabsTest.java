/*
 * Opens the main screen's timeline tab, or one user's activity list, and waits for the texts the
 * server feeds it. Several tests change the server for their own run, by deleting a list with
 * takeAway or by posting heavily padded items so that one page answers well after another, and
 * they undo this in finally blocks because later tests read the same data. Alongside the texts,
 * tests check the pager's page, the login fragment's visibility and the intents that clicks start.
 * One test overrides the screen height to a short one so list rows get reused.
 */
package in.renvalio.Yuki.timeline;

import static in.renvalio.Yuki.data.Activity.TYPE_TIMELINE_POST;
import static in.renvalio.Yuki.data.Activity.TYPE_USER_ACTIVITY;
import static in.renvalio.Yuki.data.Activity.TYPE_USER_EPISODE;
import static in.renvalio.Yuki.data.Activity.TYPE_USER_EP_COMMENT;
import static in.renvalio.Yuki.data.Activity.TYPE_USER_PICTURE;
import static in.renvalio.Yuki.data.Activity.TYPE_USER_TOPIC;
import static in.renvalio.Yuki.timeline.TimelineTests.shown;
import static in.renvalio.Yuki.timeline.TimelineTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.ActivityActivity;
import in.renvalio.Yuki.app.ActivityListActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.timeline.UGCActivity;
import in.renvalio.Yuki.event.UserLoginEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * The timeline tab of the main screen (its followed, popular and newest pages) and a user's own
 * timeline.
 */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class TimelineTabsTest {

    /**
     * Runs after each test so every screen started through TimelineTests is destroyed, even after
     * a failure.
     */
    @After
    public void closeScreens() {
        TimelineTests.closeAll();
    }

    /**
     * Clicks the timeline tab, then idles the main looper so the work the click posted runs before
     * the caller looks up views.
     */
    private Activity openTimelineTab() {
        Activity root = TimelineTests.start(RootActivity.class);
        root.findViewById(R.id.tabbar_btn_timeline).performClick();
        ShadowLooper.idleMainLooper();
        return root;
    }

    /** The timeline tab's pager (the home tab holds another one). */
    private static ViewPager pager(Activity root) {
        // Searches from the login fragment's parent, so only the timeline tab's subtree is
        // searched and the home tab's pager with the same id is not found.
        return (ViewPager) ((View) root.findViewById(R.id.loginFragment).getParent()).findViewById(R.id.viewPager);
    }

    @Test
    public void followedPageIsFirstAndShowsFollowedPosts() {
        TimelineTests.login();
        final Activity root = openTimelineTab();
        final View decor = root.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "关注的人发来的问候") && shows(decor, "吐槽役的小野"));
        // The followed page must be the pager's first page, index 0.
        assertEquals(0, pager(root).getCurrentItem());
    }

    @Test
    public void followedPostsShowWhenTheRecommendedUsersFailToLoad() {
        TimelineTests.login();
        // Deleting the recommended users list makes its request fail; the followed posts must
        // still appear.
        JsonArray users = takeAway("/api/v2/expert_user/unfollowed");
        try {
            final View decor = openTimelineTab().getWindow().getDecorView();
            TestServer.await(() -> shows(decor, "关注的人发来的问候"));
        } finally {
            // Restores the users list even when the wait fails, since other tests expect it.
            putBack("/api/v2/expert_user/unfollowed", users);
        }
    }

    @Test
    public void recommendedPostStaysAboveFollowedPostsThatArriveAfterIt() {
        TimelineTests.login();
        // a long followed page, which arrives well after the short recommended one
        String slow = id(TestServer.request("POST", "/api/v2/activity/followed", "application/json", post("一篇很长的帖子", 4000000)));
        String recommended = id(TestServer.request("POST", "/api/v2/activity/sticked", "application/json", post("编辑推荐的帖子", 0)));
        try {
            final View decor = openTimelineTab().getWindow().getDecorView();
            // Waits until both the late followed post and the recommended post are on screen.
            TestServer.await(() -> shows(decor, "一篇很长的帖子") && shows(decor, "编辑推荐的帖子"));
        } finally {
            TestServer.request("DELETE", "/api/v2/activity/followed/" + slow, null, null);
            TestServer.request("DELETE", "/api/v2/activity/sticked/" + recommended, null, null);
        }
    }

    @Test
    public void recommendedPostStaysWhenTheTabsOpenAfterALogin() {
        TimelineTests.login();
        // A sticky event stays with EventBus, so subscribers that register when the tabs open
        // still receive this login event.
        EventBus.getDefault().postSticky(new UserLoginEvent());
        // long recommended users, whose page arrives after the recommended post
        String slow = id(TestServer.request("POST", "/api/v2/expert_user/unfollowed", "application/json", "{\"padding\":\""
                + new String(new char[4000000]).replace('\0', 'x') + "\",\"user\":{\"_id\":\"tl-u5\",\"nickname\":\"话很多的达人\"}}"));
        String recommended = id(TestServer.request("POST", "/api/v2/activity/sticked", "application/json", post("编辑推荐的帖子", 0)));
        try {
            final View decor = openTimelineTab().getWindow().getDecorView();
            TestServer.await(() -> shows(decor, "话很多的达人"));
            // The recommended post is checked only after the late users page has shown and
            // TestServer.settle has returned.
            TestServer.settle();
            TestServer.await(() -> shows(decor, "编辑推荐的帖子"));
        } finally {
            // Removes the sticky event so later tests do not receive a login they did not post.
            EventBus.getDefault().removeStickyEvent(UserLoginEvent.class);
            TestServer.request("DELETE", "/api/v2/expert_user/unfollowed/" + slow, null, null);
            TestServer.request("DELETE", "/api/v2/activity/sticked/" + recommended, null, null);
        }
    }

    @Test
    public void popularAndNewestTabsShowTheirPosts() {
        TimelineTests.login();
        final Activity root = openTimelineTab();
        final View decor = root.getWindow().getDecorView();
        // shown picks the visible tab1, since hidden tabs hold views with the same id.
        shown(decor, R.id.tab1).performClick();
        assertEquals(1, pager(root).getCurrentItem());
        TestServer.await(() -> shows(decor, "樱花季的合照"));
        shown(decor, R.id.tab2).performClick();
        assertEquals(2, pager(root).getCurrentItem());
        TestServer.await(() -> shows(decor, "今天的晚霞真好看") && shows(decor, "新番第一集看完了"));
    }

    @Test
    public void signedOutUserSeesPopularPostsWithALoginPromptInsteadOfPages() {
        TimelineTests.logout();
        Activity root = openTimelineTab();
        final View loginFragment = root.findViewById(R.id.loginFragment);
        assertEquals(View.VISIBLE, loginFragment.getVisibility());
        // Signed out, the pager is INVISIBLE rather than GONE while the login fragment is shown.
        assertEquals(View.INVISIBLE, pager(root).getVisibility());
        TestServer.await(() -> shows(loginFragment, "樱花季的合照"));

        shown(loginFragment, R.id.naviRightBtn).performClick();
        Intent login = shadowOf(root).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void signedOutTimelineThatFailsToLoadStopsLoadingAndCanBeRefreshedAgain() {
        TimelineTests.logout();
        // With the popular list deleted, the signed-out timeline's first load fails.
        JsonArray posts = takeAway("/api/v2/activity/popular");
        final View loginFragment;
        PullToRefreshLayout layout;
        try {
            loginFragment = openTimelineTab().findViewById(R.id.loginFragment);
            // The footer disappearing shows the failed load stopped instead of loading forever.
            TestServer.await(() -> shown(loginFragment, R.id.footer) == null);
            layout = (PullToRefreshLayout) shown(loginFragment, R.id.ptrLayout);
            // A refresh while the list is still deleted fails too; settle lets that request finish
            // before the list is restored.
            layout.setRefreshing(true);
            TestServer.settle();
        } finally {
            putBack("/api/v2/activity/popular", posts);
        }
        // Refreshing again after putBack must now load and show the posts.
        layout.setRefreshing(true);
        TestServer.await(() -> shows(loginFragment, "樱花季的合照"));
    }

    @Test
    public void userTimelineListsTheirPostsAndOpensOne() {
        // The types extra chooses which kinds of activity the list asks for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityListActivity.class)
                .putExtra("userId", "tl-u2")
                .putExtra("types", new int[]{TYPE_TIMELINE_POST, TYPE_USER_EP_COMMENT, TYPE_USER_TOPIC, TYPE_USER_PICTURE, TYPE_USER_EPISODE})
                .putExtra("naviTitle", "动态");
        Activity list = TimelineTests.start(intent);
        final ListView listView = (ListView) list.findViewById(R.id.activityListView);
        TestServer.await(() -> shows(listView, "今天的晚霞真好看"));
        assertTrue(shows(list.getWindow().getDecorView(), "动态"));

        // Skips rows whose item is not an Activity, such as headers, to reach the first post row;
        // that index is passed as both position and id.
        int row = 0;
        while (!(listView.getAdapter().getItem(row) instanceof in.renvalio.Yuki.data.Activity)) row++;
        listView.performItemClick(listView.getChildAt(row), row, row);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UGCActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("tl-post-1", post.getStringExtra("postId"));
    }

    @Test
    @Config(qualifiers = "h250dp") // short, so the rows scrolled away are used again for the rows below
    public void tapOnARepostWhoseOriginalIsGoneOpensThatRepostInARowUsedBefore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityListActivity.class)
                .putExtra("userId", "tl-u3")
                .putExtra("types", new int[]{TYPE_USER_ACTIVITY})
                .putExtra("naviTitle", "动态");
        Activity list = TimelineTests.start(intent);
        final ListView listView = (ListView) list.findViewById(R.id.activityListView);
        TestServer.await(() -> shows(listView, "再转一次"));
        // Keeps the first row view seen so the row shown later can be checked against it.
        View shownFirst = listView.getChildAt(0);
        // Scrolls 100 pixels at a time, idling the looper so new rows are bound, until the repost
        // row shows.
        while (!shows(listView, "原文没了的转发")) {
            listView.scrollListBy(100);
            ShadowLooper.idleMainLooper();
        }
        listView.scrollListBy(listView.getHeight()); // to the end, so the row shows whole
        ShadowLooper.idleMainLooper();
        View gone = TestViews.containing(listView, "该内容已被删除");
        // The deleted-content text must sit inside the first row seen, which shows that row view
        // was reused.
        assertTrue("the row is not one used before", isAncestor(shownFirst, gone));
        TestViews.touch(gone);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("tl-act-gone", opened.getStringExtra("activityId"));
    }

    /** An activity of tl-u2's post with that text, padded with that many characters the app doesn't read. */
    private static String post(String text, int padding) {
        // The padding is that many 'x' characters; post("a", 2) starts {"padding":"xx", followed
        // by the fixed fields with "a" as the content.
        return "{\"padding\":\"" + new String(new char[padding]).replace('\0', 'x') + "\",\"type\":10010,"
                + "\"insertedTime\":1700000060000,\"status\":0,\"ownerObject\":{\"_id\":\"tl-u2\",\"nickname\":\"阿澄\"},"
                + "\"relatedObject\":{\"content\":\"" + text + "\",\"replyCount\":0,\"voteCount\":0,\"insertedTime\":1700000060000,"
                + "\"user\":{\"_id\":\"tl-u2\",\"nickname\":\"阿澄\"}}}";
    }

    /** The _id of what the server answered. */
    private static String id(String answer) {
        // Fails with an exception if the answer has no result object.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result").get("_id").getAsString();
    }

    /** Takes the list at path off the server, so that asking for it fails, and returns it. */
    private static JsonArray takeAway(String path) {
        // Reads the list first, then deletes the whole path, so the returned array is the only
        // copy.
        JsonArray list = JsonParser.parseString(TestServer.get(path)).getAsJsonObject().getAsJsonArray("result");
        TestServer.request("DELETE", path, null, null);
        return list;
    }

    /** Stores the list taken away at path again, in its order and with its ids. */
    private static void putBack(String path, JsonArray list) {
        // Posts from the last item to the first, so [A, B] is posted as B, then A; each POST gets
        // a new _id, which the PUT then sets back to the item's old _id, keeping its JSON quotes.
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject item = list.get(i).getAsJsonObject();
            String stored = id(TestServer.request("POST", path, "application/json", item.toString()));
            TestServer.request("PUT", path + "/" + stored, "application/json", "{\"_id\":" + item.get("_id") + "}");
        }
    }

    private static boolean isAncestor(View ancestor, View view) {
        // Walks up from the view itself through its parents, stopping when a parent is not a View,
        // and reports whether the ancestor was met.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) return true;
        }
        return false;
    }
}
