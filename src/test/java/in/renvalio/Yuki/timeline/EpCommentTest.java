package in.renvalio.Yuki.timeline;

import static in.renvalio.Yuki.timeline.TimelineTests.open;
import static in.renvalio.Yuki.timeline.TimelineTests.shows;
import static in.renvalio.Yuki.timeline.TimelineTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.CommentSearchActivity;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.EpCommentListActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.PostEpCommentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Episode comments: the list of an episode's comments, posting one (with its draft), one comment
 * with its replies and votes, and comment search.
 */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class EpCommentTest {

    @After
    public void closeScreens() {
        TimelineTests.closeAll();
    }

    @Test
    public void postedCommentIsStoredAndShownWhenTheListLoadsAgain() throws Exception {
        TimelineTests.login();
        final Activity list = open("ep_comment/tl-ep-1");
        assertTrue(list instanceof EpCommentListActivity);
        final View decor = list.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "这一话作画太棒了"));

        list.findViewById(R.id.commentBtn).performClick();
        Intent postIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PostEpCommentActivity.class.getName(), postIntent.getComponent().getClassName());
        assertEquals("tl-ep-1", postIntent.getStringExtra("episodeId"));

        final Activity post = start(postIntent);
        ((EditText) post.findViewById(R.id.commentEditText)).setText("结尾的伏笔好厉害");
        post.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(post::isFinishing);
        assertTrue(TimelineTests.get("/api/v2/ep/tl-ep-1/comment").contains("结尾的伏笔好厉害"));

        shadowOf(list).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        TestServer.await(() -> shows(decor, "结尾的伏笔好厉害"));
    }

    @Test
    public void commentPostedWhileTheNewestOrderIsShownAppearsInIt() {
        TimelineTests.login();
        final Activity list = open("ep_comment/tl-ep-1");
        final View decor = list.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "这一话作画太棒了"));
        TestViews.touch(TestViews.find(decor, "最新"));

        list.findViewById(R.id.commentBtn).performClick();
        Intent postIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        final Activity post = start(postIntent);
        ((EditText) post.findViewById(R.id.commentEditText)).setText("最新的吐槽在这里");
        post.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(post::isFinishing);

        shadowOf(list).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        TestServer.await(() -> shows(decor, "最新的吐槽在这里"));
    }

    @Test
    public void commentThatFailsToSendClosesTheSendingDialogAndKeepsTheText() {
        TimelineTests.login();
        // The server holds one object at tl-ep-3's comment path, so it answers the post with a
        // comment that has no author, which the app refuses as a failed send.
        final Activity post = start(new Intent(RuntimeEnvironment.getApplication(), PostEpCommentActivity.class)
                .putExtra("episodeId", "tl-ep-3"));
        EditText text = (EditText) post.findViewById(R.id.commentEditText);
        text.setText("这条吐槽发不出去");
        post.findViewById(R.id.naviRightBtn).performClick();
        final Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());

        TestServer.await(() -> post.getString(R.string.commentFailure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sending.isShowing());
        assertFalse(post.isFinishing());
        assertEquals("这条吐槽发不出去", text.getText().toString());
    }

    @Test
    public void unsentCommentIsKeptAsDraftAndOfferedNextTime() {
        TimelineTests.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEpCommentActivity.class)
                .putExtra("episodeId", "tl-ep-1");
        Activity first = start(intent);
        ((EditText) first.findViewById(R.id.commentEditText)).setText("还没写完的吐槽");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        TimelineTests.closeAll();

        Activity second = start(intent);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现有未发布草稿"));
        TestViews.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("还没写完的吐槽", ((EditText) second.findViewById(R.id.commentEditText)).getText().toString());
    }

    @Test
    public void guestTappingCommentIsAskedToLogIn() {
        TimelineTests.logout();
        Activity list = open("ep_comment/tl-ep-1");
        list.findViewById(R.id.commentBtn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void episodeWithoutCommentsInvitesTheFirstOne() {
        final Activity list = open("ep_comment/tl-ep-2");
        final View decor = list.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, list.getString(R.string.startFirstComment)));
    }

    @Test
    public void commentRowOpensTheCommentWhoseReplyIsStoredAndShownAgain() throws Exception {
        TimelineTests.login();
        final Activity list = open("ep_comment/tl-ep-1");
        final ListView listView = (ListView) list.findViewById(R.id.ptrList);
        TestServer.await(() -> shows(listView, "这一话作画太棒了"));
        int row = 0;
        while (listView.getAdapter().getItem(row) == null) row++;
        listView.performItemClick(listView.getChildAt(row), row, row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(EpCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tl-cmt-1", intent.getStringExtra("commentId"));

        final Activity comment = start(intent);
        final View decor = comment.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "这一话作画太棒了") && shows(decor, "我也这么觉得"));

        View input = comment.findViewById(R.id.replyInputView);
        ((EditText) input.findViewById(R.id.editTextView)).setText("第三集最好看");
        input.findViewById(R.id.sendButton).performClick();
        TestServer.await(() -> shows(decor, "第三集最好看"));
        assertTrue(TimelineTests.get("/api/v2/comment/tl-cmt-1/reply").contains("第三集最好看"));

        final Activity again = start(intent);
        TestServer.await(() -> shows(again.getWindow().getDecorView(), "第三集最好看"));
    }

    @Test
    public void votingACommentCountsTheVoteAndTheVoteTabListsVoters() {
        TimelineTests.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpCommentActivity.class)
                .putExtra("commentId", "tl-cmt-1");
        final Activity comment = start(intent);
        final View decor = comment.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "3 赞"));
        View actionBar = comment.findViewById(R.id.activityActionBar);
        actionBar.findViewById(R.id.voteButton).performClick();
        TestServer.await(() -> shows(decor, "4 赞"));

        comment.findViewById(R.id.voteCountTextView).performClick();
        TestServer.await(() -> shows(decor, "花泽"));
    }

    @Test
    public void emptyCommentSearchShowsOneNoticeAfterComingBack() throws Exception {
        YukiApplication.getInstance().openUrl("pudding://comment/search/" + URLEncoder.encode("没有人说过的话", "UTF-8"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CommentSearchActivity> search =
                Robolectric.buildActivity(CommentSearchActivity.class, intent).setup();
        final View decor = search.get().getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "没有更多吐槽了"));

        // Back from another screen: onStart searches again.
        search.pause().stop().restart().start().resume();
        final long answered = System.currentTimeMillis() + 2000;
        TestServer.await(() -> System.currentTimeMillis() > answered);
        assertEquals(1, Collections.frequency(TestViews.texts(decor), "没有更多吐槽了 >.<"));
        search.pause().stop().destroy();
    }

    @Test
    public void commentSearchLinkListsMatchingComments() throws Exception {
        final Activity search = open("comment/search/" + URLEncoder.encode("作画", "UTF-8"));
        assertTrue(search instanceof CommentSearchActivity);
        final View decor = search.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "作画崩了吗？并没有"));
        assertTrue(TestViews.texts(decor).contains("作画"));
        assertFalse(shows(decor, "没有更多吐槽了"));
    }
}
