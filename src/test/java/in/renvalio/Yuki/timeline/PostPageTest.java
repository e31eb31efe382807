/*
 * Robolectric tests that drive the post, activity and topic screens against TestServer, checking
 * what each screen shows and what it stores there. Screens start through TimelineTests.start or
 * open, which record their controllers so that closeScreens can end them after each test. A screen
 * opened from another is not run automatically: its intent is read from the shadow, started by
 * hand, and its result is handed back with receiveResult. Changes are checked twice, once in the
 * server's stored data through TimelineTests.get and once on a freshly opened screen.
 */
package in.renvalio.Yuki.timeline;

import static in.renvalio.Yuki.timeline.TimelineTests.open;
import static in.renvalio.Yuki.timeline.TimelineTests.start;
import static in.renvalio.Yuki.timeline.TimelineTests.shown;
import static in.renvalio.Yuki.timeline.TimelineTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.ActivityActivity;
import in.renvalio.Yuki.app.CommentVoteListActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.timeline.ActivityVoteListActivity;
import in.renvalio.Yuki.app.timeline.PostVoteListActivity;
import in.renvalio.Yuki.app.timeline.ReplyActivityActivity;
import in.renvalio.Yuki.app.timeline.ReplyTimelinePostActivity;
import in.renvalio.Yuki.app.timeline.UGCActivity;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * One post or topic with its replies, reposts and votes: opening it, replying, reposting, voting.
 */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class PostPageTest {

    /**
     * Runs after each test: closeAll pauses, stops and destroys every recorded controller and
     * clears the list, so fragments leave the event bus and old windows drop out of later view
     * lookups.
     */
    @After
    public void closeScreens() {
        TimelineTests.closeAll();
    }

    /**
     * UGCActivity reads the post id from the "postId" extra, the same extra the first test checks
     * on the intent a timeline row starts.
     */
    private static Intent postIntent(String postId) {
        return new Intent(RuntimeEnvironment.getApplication(), UGCActivity.class).putExtra("postId", postId);
    }

    @Test
    public void newestTimelineRowOpensThePostWithItsReplies() {
        TimelineTests.login();
        Activity root = TimelineTests.start(RootActivity.class);
        root.findViewById(R.id.tabbar_btn_timeline).performClick();
        ShadowLooper.idleMainLooper();
        final View decor = root.getWindow().getDecorView();
        // shown is used rather than findViewById because hidden tabs hold views with the same ids.
        shown(decor, R.id.tab2).performClick();
        // The rows exist only after the feed loads, so the click waits for the post's text to
        // appear.
        TestServer.await(() -> TestViews.containing(decor, "今天的晚霞真好看") != null);
        TestViews.containing(decor, "今天的晚霞真好看").performClick();

        // The click only records the intent, so the test checks its target and post id and then
        // starts the page itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UGCActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tl-post-1", intent.getStringExtra("postId"));
        final Activity post = start(intent);
        final View page = post.getWindow().getDecorView();
        TestServer.await(() -> shows(page, "今天的晚霞真好看") && shows(page, "同感！"));
    }

    @Test
    public void replyToAPostIsStoredAndShownWhenTheRepliesLoadAgain() throws Exception {
        TimelineTests.login();
        final Activity post = start(postIntent("tl-post-1"));
        TestServer.await(() -> shows(post.getWindow().getDecorView(), "同感！"));
        post.findViewById(R.id.activityActionBar).findViewById(R.id.commentButton).performClick();
        // The comment button starts the reply screen for a result, and this record keeps the
        // request intent so the result can be delivered later.
        ShadowActivity.IntentForResult forResult = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(ReplyTimelinePostActivity.class.getName(), forResult.intent.getComponent().getClassName());

        Activity reply = start(forResult.intent);
        ((EditText) reply.findViewById(R.id.content)).setText("晚霞配晚饭");
        reply.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(reply::isFinishing);
        // A finished reply screen alone does not prove the send worked, so the server's reply list
        // for tl-post-1 is read directly.
        assertTrue(TimelineTests.get("/api/v2/post/tl-post-1/reply").contains("晚霞配晚饭"));
        // Without this call the post page never receives the reply screen's result and would not
        // refresh its replies.
        shadowOf(post).receiveResult(forResult.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        TestServer.await(() -> shows(post.getWindow().getDecorView(), "晚霞配晚饭"));

        // A new page instance shows the reply only if it came back from the server rather than
        // from the first page's local list.
        final Activity again = start(postIntent("tl-post-1"));
        TestServer.await(() -> shows(again.getWindow().getDecorView(), "晚霞配晚饭"));
    }

    @Test
    public void votingAPostCountsItAndTheVoteTabListsTheVoter() {
        TimelineTests.login();
        final Activity post = start(postIntent("tl-post-1"));
        final View page = post.getWindow().getDecorView();
        TestServer.await(() -> shows(page, "1 赞"));
        post.findViewById(R.id.activityActionBar).findViewById(R.id.voteButton).performClick();
        // The count moves from 1 to 2 only once the vote has been sent and the page has redrawn
        // its vote count.
        TestServer.await(() -> shows(page, "2 赞"));
        post.findViewById(R.id.voteCountTextView).performClick();
        // The voter list must show both the earlier voter and the signed-in user's nickname set by
        // TimelineTests.login.
        TestServer.await(() -> shows(page, "花泽") && shows(page, "小林"));
    }

    @Test
    public void longPressOnAVoterOfAPostOpensNoReplyMenu() {
        TimelineTests.login();
        final Activity post = start(postIntent("tl-post-1"));
        final View page = post.getWindow().getDecorView();
        TestServer.await(() -> shows(page, "同感！"));
        post.findViewById(R.id.voteCountTextView).performClick();
        // The reply text disappearing while a voter appears shows that the vote tab has replaced
        // the reply list.
        TestServer.await(() -> !shows(page, "同感！") && shows(page, "花泽"));

        View row = TestViews.containing(page, "花泽");
        // Climbs from the matched text view up to the list's direct child, so the long press lands
        // on the whole row.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ShadowLooper.idleMainLooper();

        Dialog menu = ShadowDialog.getLatestDialog();
        // Passes when no dialog exists, when the latest dialog is closed, or when it lacks the
        // copy entry.
        assertTrue(menu == null || !menu.isShowing() || !shows(menu.getWindow().getDecorView(), "复制"));
        // The voter list still being shown means the long press did not leave the page.
        assertTrue(shows(page, "花泽"));
    }

    @Test
    public void holdingAFingerOnThePostTextOpensTheCopyMenuDespiteJitter() {
        TimelineTests.login();
        final Activity post = start(postIntent("tl-post-1"));
        final View page = post.getWindow().getDecorView();
        TestServer.await(() -> shows(page, "今天的晚霞真好看"));

        View text = TestViews.containing(page, "今天的晚霞真好看");
        long now = SystemClock.uptimeMillis();
        // The touch point is the middle of the text view, so both events fall inside its bounds.
        float x = text.getWidth() / 2f;
        float y = text.getHeight() / 2f;
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is one pixel on each axis, small jitter that must not cancel the pending long
        // press.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + 1, y + 1, 0));
        // No ACTION_UP is sent, so the finger stays down while the looper runs 600 ms past the
        // down event and lets the long press fire.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing() && shows(menu.getWindow().getDecorView(), "复制"));
    }

    @Test
    public void repostOfAPostIsStoredAndListedUnderItsReposts() throws Exception {
        TimelineTests.login();
        final Activity post = start(postIntent("tl-post-1"));
        final View page = post.getWindow().getDecorView();
        TestServer.await(() -> shows(page, "今天的晚霞真好看"));
        post.findViewById(R.id.activityActionBar).findViewById(R.id.repostButton).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(RepostActivityActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The repost screen takes the id of the activity behind the post, tl-act-1, not the post
        // id.
        assertEquals("tl-act-1", forResult.intent.getStringExtra("activityId"));

        final Activity repost = start(forResult.intent);
        // The input is filled only after the repost screen has loaded and shows the original
        // post's text.
        TestServer.await(() -> shows(repost.getWindow().getDecorView(), "今天的晚霞真好看"));
        ((EditText) repost.findViewById(R.id.inputView)).setText("一起来看晚霞");
        repost.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(repost::isFinishing);
        assertTrue(TimelineTests.get("/api/v2/activity/tl-act-1/repost").contains("一起来看晚霞"));

        shadowOf(post).receiveResult(forResult.intent, shadowOf(repost).getResultCode(), shadowOf(repost).getResultIntent());
        // The repost count opens the repost list, which must hold the new repost next to one that
        // already existed.
        post.findViewById(R.id.repostCountTextView).performClick();
        TestServer.await(() -> shows(page, "一起来看晚霞") && shows(page, "转发给大家看看"));
    }

    @Test
    public void repostLinkOpensItsPageAndAReplyThereIsStored() throws Exception {
        TimelineTests.login();
        // open passes the link through YukiApplication.openUrl and starts whatever screen that
        // call requests.
        final Activity page = open("activity/tl-act-rep");
        assertTrue(page instanceof ActivityActivity);
        final View decor = page.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "转发给大家看看") && shows(decor, "转得好"));

        page.findViewById(R.id.activityActionBar).findViewById(R.id.commentButton).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        // An activity page replies through ReplyActivityActivity, unlike a post page, which uses
        // ReplyTimelinePostActivity.
        assertEquals(ReplyActivityActivity.class.getName(), forResult.intent.getComponent().getClassName());
        Activity reply = start(forResult.intent);
        ((EditText) reply.findViewById(R.id.content)).setText("我也转了");
        reply.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(reply::isFinishing);
        assertTrue(TimelineTests.get("/api/v2/activity/tl-act-rep/reply").contains("我也转了"));

        // The page is opened again by link, so the reply it shows has to come from the server.
        final Activity again = open("activity/tl-act-rep");
        TestServer.await(() -> shows(again.getWindow().getDecorView(), "我也转了"));
    }

    @Test
    public void firstReplyOnAnActivityHidesItsNoReplyFooterAndCountsIt() throws Exception {
        TimelineTests.login();
        final Activity page = open("activity/tl-act-quiet");
        final View decor = page.getWindow().getDecorView();
        // The footer's container is captured before replying, so the same view is checked again
        // after the result arrives.
        final View noReply = TestViews.first(decor, ActivityEmptyFooterView.class).findViewById(R.id.container);
        // The starting state has a reply count of 0 and a visible empty footer.
        TestServer.await(() -> shows(decor, "0 回复") && noReply.getVisibility() == View.VISIBLE);

        page.findViewById(R.id.activityActionBar).findViewById(R.id.commentButton).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        Activity reply = start(forResult.intent);
        ((EditText) reply.findViewById(R.id.content)).setText("我来第一个回复");
        reply.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(reply::isFinishing);
        shadowOf(page).receiveResult(forResult.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        TestServer.await(() -> shows(decor, "我来第一个回复"));

        // After one reply the footer is GONE and the count label moves from 0 to 1.
        assertEquals(View.GONE, noReply.getVisibility());
        assertTrue(shows(decor, "1 回复"));
    }

    @Test
    public void activityLinkOfAPlainPostForwardsToThePostPage() {
        // No login is needed here, because the page only has to find a plain post and hand over to
        // it.
        Activity page = open("activity/tl-act-2");
        // The activity page finishes itself once it has started the post page for tl-post-2.
        TestServer.await(page::isFinishing);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UGCActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tl-post-2", intent.getStringExtra("postId"));
    }

    @Test
    public void activityLinkToSomethingGoneSaysSoAndCloses() {
        Activity page = open("activity/tl-act-missing");
        TestServer.await(page::isFinishing);
        // Only the start of the toast is matched, so any text after that message still passes.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("内容不存在啦"));
    }

    @Test
    public void voteListsShowWhoVotedForACommentAPostAndAnActivity() {
        // Each of the three vote list screens reads its target from the "id" extra, here a
        // comment, a post and an activity.
        final Activity commentVotes = start(new Intent(RuntimeEnvironment.getApplication(), CommentVoteListActivity.class)
                .putExtra("id", "tl-cmt-1"));
        TestServer.await(() -> shows(commentVotes.getWindow().getDecorView(), "花泽"));
        final Activity postVotes = start(new Intent(RuntimeEnvironment.getApplication(), PostVoteListActivity.class)
                .putExtra("id", "tl-post-1"));
        TestServer.await(() -> shows(postVotes.getWindow().getDecorView(), "花泽"));
        final Activity activityVotes = start(new Intent(RuntimeEnvironment.getApplication(), ActivityVoteListActivity.class)
                .putExtra("id", "tl-act-rep"));
        TestServer.await(() -> shows(activityVotes.getWindow().getDecorView(), "阿澄"));
    }

    @Test
    public void topicLinkOpensTheTopicWithItsReplies() {
        final Activity topic = open("topic/tl-topic-1");
        assertTrue(topic instanceof TopicActivity);
        final View decor = topic.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "小组里的第一个帖子") && shows(decor, "沙发！"));
        // Besides the topic text and a reply, the page must show its title label, which marks the
        // topic detail layout.
        assertTrue(shows(decor, "帖子详情"));
    }
}
