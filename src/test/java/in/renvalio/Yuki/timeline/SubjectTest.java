/*
 * Drives the subject screens through app links opened with TimelineTests.open, then waits with
 * TestServer.await until the fetched texts appear, because the screens fill in only after their
 * requests answer. Tests that need a user sign in before any screen starts; the hashtag search
 * test runs signed out. Outcomes are checked on the views, on the intent a click recorded, or by
 * reading the server back with TimelineTests.get. The @After hook ends the activities started
 * through TimelineTests, so none keeps running into the next test.
 */
package in.renvalio.Yuki.timeline;

import static in.renvalio.Yuki.timeline.TimelineTests.open;
import static in.renvalio.Yuki.timeline.TimelineTests.shows;
import static in.renvalio.Yuki.timeline.TimelineTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.timeline.ActivitySearchResultActivity;
import in.renvalio.Yuki.app.timeline.ContributeSubjectActivity;
import in.renvalio.Yuki.app.timeline.MySubjectListActivity;
import in.renvalio.Yuki.app.timeline.PopularSubjectListActivity;
import in.renvalio.Yuki.app.timeline.PostTimelineActivity;
import in.renvalio.Yuki.app.timeline.SubjectActivity;
import in.renvalio.Yuki.app.timeline.SubjectListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Subjects: one subject with its posts, joining it, the subject lists, proposing a new subject, and
 * the hashtag search.
 */
@RunWith(YukiTestRunner.class)
public class SubjectTest {

    /**
     * Runs after each test, whether it passed or failed, so screens left open by a failed
     * assertion are still destroyed.
     */
    @After
    public void closeScreens() {
        TimelineTests.closeAll();
    }

    @Test
    public void subjectLinkShowsTheSubjectWithItsPostsAndJoiningFollowsIt() throws Exception {
        // Caches the signed-in user before the link is opened, so the subject screen starts with a
        // user already present.
        TimelineTests.login();
        final Activity subject = open("subject/tl-sub-1");
        assertTrue(subject instanceof SubjectActivity);
        final View decor = subject.getWindow().getDecorView();
        // Both the subject name between hash signs and one of its posts must show, and they come
        // from separate data in the answer.
        TestServer.await(() -> shows(decor, "#晒晒晚饭#") && shows(decor, "番茄炒蛋配米饭"));

        // The right navigation button joins the subject; the toast is checked at once, while the
        // server's follow record is polled below.
        subject.findViewById(R.id.naviRightBtn).performClick();
        assertEquals("加入话题成功", ShadowToast.getTextOfLatestToast());
        // The follow record counts as stored once the answer for this path contains an _id field.
        TestServer.await(() -> TimelineTests.get("/api/v2/subject/tl-sub-1/follow").contains("_id"));
    }

    @Test
    public void subjectScreenRecreatedShowsTheSubjectAgainWithoutTheLoadingView() {
        TimelineTests.login();
        // Builds the controller here rather than through TimelineTests.start because the test
        // needs it for recreate().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("subjectId", "tl-sub-1");
        ActivityController<SubjectActivity> controller = Robolectric.buildActivity(SubjectActivity.class, intent).setup();
        try {
            TestServer.await(() -> shows(controller.get().getWindow().getDecorView(), "番茄炒蛋配米饭"));
            // Recreating throws away the activity and builds a new one, as a configuration change
            // would; controller.get() then returns the new instance.
            controller.recreate();
            // The new instance must hide its loading image on its own, which is the behaviour this
            // test is about.
            TestServer.await(() -> !controller.get().findViewById(R.id.LoadingImage).isShown());
            assertTrue(shows(controller.get().getWindow().getDecorView(), "番茄炒蛋配米饭"));
        } finally {
            // This controller is not in the list that closeAll ends, so it is ended here, and
            // finally does so even when an await times out.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void joinButtonOpensThePostScreenWithTheSubjectChosen() {
        TimelineTests.login();
        final Activity subject = open("subject/tl-sub-1");
        TestServer.await(() -> shows(subject.getWindow().getDecorView(), "#晒晒晚饭#"));
        // The click only records the started intent in Robolectric; the test starts that intent
        // itself below so closeAll ends it.
        subject.findViewById(R.id.joinButton).performClick();
        Intent intent = shadowOf(subject).getNextStartedActivity();
        assertEquals(PostTimelineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tl-sub-1", intent.getStringExtra("subjectId"));
        final Activity writer = start(intent);
        final TextView subjectView = (TextView) writer.findViewById(R.id.subjectView);
        // The subject text view is filled from the subjectId extra after the post screen loads,
        // hence the wait rather than a direct assert.
        TestServer.await(() -> "#晒晒晚饭#".equals(subjectView.getText().toString()));
    }

    @Test
    public void subjectLinkShowsJoinedPopularAndNewSubjectsAndOpensTheirLists() {
        TimelineTests.login();
        final Activity list = open("subject");
        assertTrue(list instanceof SubjectListActivity);
        final View mine = list.findViewById(R.id.mySubjectView);
        final View popular = list.findViewById(R.id.popularSubjectView);
        final View newest = list.findViewById(R.id.newSubjectView);
        // Waits for all three sections, since each is filled by its own answer.
        TestServer.await(() -> shows(mine, "周末去哪儿") && shows(popular, "晒晒晚饭") && shows(newest, "晒晒晚饭"));
        assertTrue(shows(mine, "我加入的话题") && shows(popular, "热门话题") && shows(newest, "最新话题"));
        // A subject the user has not joined must not appear in the joined section.
        assertFalse(shows(mine, "晒晒晚饭"));

        // Clicks the popular section's row whose text holds that subject name; the started intent
        // is then read from the application's shadow.
        ViewGroup section = (ViewGroup) popular.findViewById(R.id.container);
        for (int i = 0; i < section.getChildCount(); i++) {
            if (shows(section.getChildAt(i), "晒晒晚饭")) {
                section.getChildAt(i).performClick();
            }
        }
        Intent subject = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("tl-sub-1", subject.getStringExtra("subjectId"));

        // Tapping the popular section itself, rather than a row, opens the full popular list.
        popular.performClick();
        Intent popularList = shadowOf(list).getNextStartedActivity();
        assertEquals(PopularSubjectListActivity.class.getName(), popularList.getComponent().getClassName());
        final Activity hot = start(popularList);
        TestServer.await(() -> shows(hot.getWindow().getDecorView(), "周末去哪儿"));

        mine.performClick();
        final Activity my = start(shadowOf(list).getNextStartedActivity());
        assertTrue(my instanceof MySubjectListActivity);
        final ListView myRows = (ListView) my.findViewById(R.id.listView);
        TestServer.await(() -> shows(myRows, "周末去哪儿"));
        assertFalse(shows(myRows, "晒晒晚饭"));
    }

    @Test
    public void subjectProposedFromItsLinkIsStoredWithItsUploadedCover() throws Exception {
        TimelineTests.login();
        Activity form = open("subject/contribute/深夜食堂");
        assertTrue(form instanceof ContributeSubjectActivity);
        // The name field is filled from the last segment of the link.
        assertEquals("深夜食堂", ((EditText) form.findViewById(R.id.nameInputView)).getText().toString());
        ((EditText) form.findViewById(R.id.descriptionInputView)).setText("分享你的宵夜");

        // Submitting without a cover shows the cover hint and the form stays open.
        form.findViewById(R.id.naviRightBtn).performClick();
        assertTrue(shows(form.getWindow().getDecorView(), "必须要选择一个封面哦 ~"));

        // A temporary file with a few bytes serves as the picked cover.
        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0, 1, 2, 3});
        form.findViewById(R.id.addCoverButton).performClick();
        // The cover button starts a GET_CONTENT request for a result; receiveResult answers it
        // with the file's Uri as if the user had picked it.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));

        form.findViewById(R.id.naviRightBtn).performClick();
        // The form finishing is the sign that the submission went through.
        TestServer.await(form::isFinishing);
        // Reads the first entry of the subject list, which the asserts expect to be the subject
        // just proposed.
        JsonObject subject = JsonParser.parseString(TimelineTests.get("/api/v2/subject")).getAsJsonObject()
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("深夜食堂", subject.get("name").getAsString());
        assertEquals("分享你的宵夜", subject.get("intro").getAsString());
        // The stored iconImageUrl is the key of the uploaded file; a non-empty body under /files
        // shows the upload was kept.
        String key = subject.get("iconImageUrl").getAsString();
        assertTrue(TimelineTests.get("/files/" + key).length() > 0);
    }

    @Test
    public void hashtagLinkSearchesPostsWithThatTag() {
        // No login here, so the hashtag search is expected to work signed out.
        final Activity search = open("activity/search/晚霞");
        assertTrue(search instanceof ActivitySearchResultActivity);
        final View decor = search.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "#晚霞#") && shows(decor, "天边全是粉色"));
    }
}
