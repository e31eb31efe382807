/*
 * Drives the topic and reply screens end to end against the test server reached through
 * GroupTests.get and TestImages. Each test signs in, opens a group page, builds PostTopicActivity
 * or ReplyTopicActivity from the intent that page started, fills the content field, presses the
 * right navigation button and waits for the screen to finish. It then reads back what the server
 * keeps. For topics, it hands RESULT_OK or RESULT_CANCELED to the group page by hand and checks
 * which topics the page shows afterwards. openPostScreen and addCountsToNewTopics hold the steps
 * that several tests share.
 */
package in.renvalio.Yuki.group;

import static in.renvalio.Yuki.group.GroupTests.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.GroupActivity;
import in.renvalio.Yuki.app.group.PostTopicActivity;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.Yuki.widget.MultiSelectGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * Writing in a group: a topic from the group page (with pictures picked from the gallery), and a
 * reply from a topic row.
 */
@RunWith(YukiTestRunner.class)
public class TopicPostTest {

    /**
     * Waiting for the group name "新人报到处" keeps the comment button from being pressed before the
     * page has loaded its group. The extras checked below tie this helper to grp-4 only. The
     * returned post screen is built from the very intent the page started and is taken through
     * setup.
     */
    private static PostTopicActivity openPostScreen(GroupActivity group) {
        final View decor = group.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "新人报到处"));
        group.findViewById(R.id.commentBtn).performClick();
        Intent post = shadowOf(group).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("grp-4", post.getStringExtra("groupId"));
        assertEquals("新人报到处", post.getStringExtra("groupName"));
        return Robolectric.buildActivity(PostTopicActivity.class, post).setup().get();
    }

    /**
     * The stand-in server keeps a posted topic as the app sent it; the reply and vote counts a
     * backend starts every topic with (and the topic row shows) are added here.
     */
    private static void addCountsToNewTopics() throws IOException {
        // The topic list sits under "result". A topic with no "replyCount" is taken to be one the
        // app posted, as opposed to one the server already held.
        JsonArray topics = JsonParser.parseString(GroupTests.get("/api/v2/group/grp-4/topic"))
                .getAsJsonObject().getAsJsonArray("result");
        for (JsonElement topic : topics) {
            if (!topic.getAsJsonObject().has("replyCount")) {
                // Each such topic gets a PUT to its own path that merges in zero reply and vote
                // counts. Topics that already have replyCount are skipped, so a second call
                // changes nothing.
                TestImages.put("/api/v2/group/grp-4/topic/" + topic.getAsJsonObject().get("_id").getAsString(),
                        "{\"replyCount\": 0, \"voteCount\": 0}");
            }
        }
    }

    @Test
    public void postedTopicReachesServerAndGroupReloads() throws Exception {
        GroupTests.login();
        GroupActivity group = GroupPageTest.openGroup("grp-4");
        final PostTopicActivity post = openPostScreen(group);
        ((EditText) post.findViewById(R.id.content)).setText("今晚一起看第六话吗");
        // The test waits for the screen to finish before it reads the server's topic list, and the
        // posted text must appear there.
        post.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(post::isFinishing);
        assertTrue(GroupTests.get("/api/v2/group/grp-4/topic").contains("今晚一起看第六话吗"));
        // The counts are added before the page is given the result, so the reloaded row has the
        // reply and vote numbers it shows.
        addCountsToNewTopics();

        // RESULT_OK is delivered as if the post screen had returned. The new text can only appear
        // on the page if the page fetches its topics again.
        shadowOf(group).receiveResult(new Intent(group, PostTopicActivity.class), Activity.RESULT_OK, null);
        final View decor = group.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "今晚一起看第六话吗"));
    }

    /**
     * grp-5 starts with no topics, so its page shows the startFirstTopic prompt next to the group
     * name.
     */
    @Test
    public void groupWithoutTopicsGetsItsFirstFromItsPage() throws Exception {
        GroupTests.login();
        GroupActivity group = GroupPageTest.openGroup("grp-5");
        final View decor = group.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "刚建的小组", group.getString(R.string.startFirstTopic));
        TestViews.touch(group.findViewById(R.id.commentBtn));
        // The page must start the post screen for grp-5 itself.
        Intent postIntent = shadowOf(group).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), postIntent.getComponent().getClassName());
        assertEquals("grp-5", postIntent.getStringExtra("groupId"));

        final PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText("大家好，这是本组第一个主题");
        post.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(post::isFinishing);
        assertTrue(GroupTests.get("/api/v2/group/grp-5/topic").contains("大家好，这是本组第一个主题"));

        // The same intent that started the post screen is passed back with the result. The first
        // topic must then replace the empty state on the page.
        shadowOf(group).receiveResult(postIntent, Activity.RESULT_OK, null);
        TestServer.await(() -> shows(decor, "大家好，这是本组第一个主题"));
    }

    /**
     * The hot tab's topics ("精华：本季新番导视合集") must stay on screen after a cancelled post. The default
     * list's "第五话的结局你们怎么看" must not come back.
     */
    @Test
    public void returningFromThePostScreenKeepsTheHotTabsTopics() throws Exception {
        GroupTests.login();
        GroupActivity group = GroupPageTest.openGroup("grp-1");
        final View decor = group.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "星海放送局", "第五话的结局你们怎么看");
        group.findViewById(R.id.hotTag).performClick();
        GroupTests.awaitShows(decor, "精华：本季新番导视合集");
        group.findViewById(R.id.commentBtn).performClick();
        Intent post = shadowOf(group).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), post.getComponent().getClassName());

        shadowOf(group).receiveResult(post, Activity.RESULT_CANCELED, null);
        // The wait accepts either list, so the checks after settle can tell which one the page
        // ended on.
        TestServer.await(() -> shows(decor, "精华：本季新番导视合集") || shows(decor, "第五话的结局你们怎么看"));
        TestServer.settle();
        assertTrue(shows(decor, "精华：本季新番导视合集"));
        assertFalse(shows(decor, "第五话的结局你们怎么看"));
    }

    /**
     * The topic carries a gallery picture. The test checks that the file the server serves has the
     * size of a freshly drawn 60 x 40 PNG.
     */
    @Test
    public void topicWithGalleryPictureUploadsItFirst() throws Exception {
        GroupTests.login();
        // The photo is filed in the "相机" bucket, which the gallery lists as an album.
        String photo = TestImages.addPhoto("grp-photo-1.png", "相机", 60, 40);
        final PostTopicActivity post = openPostScreen(GroupPageTest.openGroup("grp-4"));

        post.findViewById(R.id.addImageBtn).performClick();
        Intent pick = shadowOf(post).getNextStartedActivity();
        assertEquals(MultiSelectGalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The gallery is asked for at most 9 pictures.
        assertEquals(9, pick.getIntExtra("limit", 0));
        MultiSelectGalleryActivity gallery = Robolectric.buildActivity(MultiSelectGalleryActivity.class, pick).setup().get();
        View galleryDecor = gallery.getWindow().getDecorView();
        assertTrue(shows(galleryDecor, "相机"));
        ListView albums = (ListView) gallery.findViewById(R.id.gallery_album_list);
        // The test opens the first album, then taps the photo view of the first grid cell. The
        // done button must then count one chosen picture.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        GridView photos = (GridView) gallery.findViewById(R.id.gallery_photos);
        photos.getChildAt(0).findViewById(R.id.photo).performClick();
        assertTrue(shows(galleryDecor, "完成(1)"));
        gallery.findViewById(R.id.select_photo_btn).performClick();
        Intent picked = shadowOf(gallery).getResultIntent();
        // The result carries exactly the one path that addPhoto returned.
        assertArrayEquals(new String[] {photo}, picked.getStringArrayExtra("all_path"));

        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);
        // Feeding the pick back to the post screen adds one view to imageContainer.
        assertEquals(1, ((android.view.ViewGroup) post.findViewById(R.id.imageContainer)).getChildCount());
        ((EditText) post.findViewById(R.id.content)).setText("晒一张截图");
        post.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(post::isFinishing);
        addCountsToNewTopics();
        String topics = GroupTests.get("/api/v2/group/grp-4/topic");
        assertTrue(topics.contains("晒一张截图"));
        // The key is taken from the first "imageUrls" string value in the list. For example,
        // "imageUrls":"k1.png" gives k1.png, which is then downloaded from /files/k1.png.
        String key = topics.split("\"imageUrls\":\"")[1].split("\"")[0];
        // png draws the same gradient for the same size, so its length matches the bytes that were
        // uploaded.
        assertEquals(TestImages.png(60, 40).length,
                TestImages.download(System.getProperty("yuki.server") + "/files/" + key).length);
    }

    @Test
    public void touchOnTheWritingAreaAsksForTheKeyboard() throws Exception {
        GroupTests.login();
        PostTopicActivity post = openPostScreen(GroupPageTest.openGroup("grp-4"));
        InputMethodManager imm = (InputMethodManager) post.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard first means that a visible keyboard afterwards can only come from
        // the touch on the writing area.
        imm.hideSoftInputFromWindow(post.getWindow().getDecorView().getWindowToken(), 0);
        TestViews.touch(post.findViewById(R.id.editableSection));
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void emptyTopicIsRefused() throws Exception {
        GroupTests.login();
        PostTopicActivity post = openPostScreen(GroupPageTest.openGroup("grp-4"));
        ((EditText) post.findViewById(R.id.content)).setText("   ");
        post.findViewById(R.id.naviRightBtn).performClick();
        // The prompt is shown and the screen stays open, so nothing is sent.
        assertTrue(shows(post.getWindow().getDecorView(), post.getString(R.string.postEmptyPrompt)));
        assertFalse(post.isFinishing());
    }

    @Test
    public void topicRowCommentOpensReplyThatReachesServer() throws Exception {
        GroupTests.login();
        GroupActivity group = GroupPageTest.openGroup("grp-1");
        final View decor = group.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "第五话的结局你们怎么看"));
        ListView list = (ListView) group.findViewById(R.id.ptrList);
        // The first row's comment button opens the reply screen through GroupTests.nextStarted,
        // which also covers a start made through the application. The row must belong to grp-tp-1.
        list.getChildAt(0).findViewById(R.id.commentButton).performClick();
        Intent replyIntent = GroupTests.nextStarted(group);
        assertEquals(ReplyTopicActivity.class.getName(), replyIntent.getComponent().getClassName());
        assertEquals("grp-tp-1", replyIntent.getStringExtra("replyTopicId"));

        final ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, replyIntent).setup().get();
        // The reply screen opens with the "@副组长小白 : " prefix already shown.
        assertTrue(shows(reply.getWindow().getDecorView(), "@副组长小白 : "));
        ((EditText) reply.findViewById(R.id.content)).setText("我觉得是开放式结局");
        reply.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(reply::isFinishing);
        // The finished reply screen returns the sent TopicReply as the serializable "reply" extra.
        // The reply must also appear in the topic's reply list on the server.
        TopicReply sent = (TopicReply) shadowOf(reply).getResultIntent().getSerializableExtra("reply");
        assertEquals("我觉得是开放式结局", sent.getContent());
        assertTrue(GroupTests.get("/api/v2/topic/grp-tp-1/reply").contains("我觉得是开放式结局"));
    }
}
