/*
 * Robolectric tests for the picture wall and a single picture page. openPictureWall reaches the
 * wall through the root screen's cyberspace tab, and openPicture routes to a picture by id; both
 * build the activity from the recorded intent, and PicturePostTest reuses openPictureWall. The
 * @Before step publishes a 48 x 32 PNG and the pic-1 JSON that points at it. The tests cover
 * opening a picture and the board list from the wall, loading the image and replies, posting a
 * reply, the reply avatar link, the emotion panel, an empty reply and an unknown id.
 */
package in.renvalio.Yuki.picture;

import static in.renvalio.Yuki.group.GroupTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.app.picture.CyberSpaceBoardListActivity;
import in.renvalio.Yuki.app.picture.PictureActivity;
import in.renvalio.Yuki.app.picture.PictureFragment;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.group.GroupTests;
import in.renvalio.Yuki.group.TestImages;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The picture wall reached from the cyberspace tab, one picture with its replies and boards.
 */
@RunWith(YukiTestRunner.class)
public class PictureTest {

    /** pic-1's image is a 48 x 32 PNG served by the stand-in server. */
    @Before
    public void servePictureFile() throws Exception {
        // Upload first so the picture JSON can carry its URL; the 48 x 32 in that JSON matches the
        // bitmap size checked later.
        String url = TestImages.upload("pic-1.png", TestImages.png(48, 32));
        TestImages.put("/api/v2/picture/pic-1", "{\"image\": {\"url\": \"" + url + "\", \"width\": 48, \"height\": 32}}");
    }

    static PictureActivity openPicture(String pictureId) {
        Router.sharedRouter().open("picture/" + pictureId);
        // Takes the intent the router started and checks that it targets PictureActivity before
        // building it.
        Intent intent = GroupTests.nextStarted(null);
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
    }

    static PictureListActivity openPictureWall() {
        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.tabbar_btn_cyber_space).performClick();
        // Idle the main looper so the tab switch has finished before pictureButton is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.pictureButton).performClick();
        Intent wall = shadowOf(root).getNextStartedActivity();
        assertEquals(PictureListActivity.class.getName(), wall.getComponent().getClassName());
        // The default is false, so the test fails if the wall is opened without picIndex set to
        // true.
        assertTrue(wall.getBooleanExtra("picIndex", false));
        return Robolectric.buildActivity(PictureListActivity.class, wall).setup().get();
    }

    @Test
    public void pictureButtonOpensWallAndACellOpensItsPicture() {
        GroupTests.login("pic-u1", "收藏家小舟");
        PictureListActivity wall = openPictureWall();
        final View decor = wall.getWindow().getDecorView();
        // Waits for the seeded caption and the album count label before the other texts are
        // checked.
        GroupTests.awaitShows(decor, "雨后的天台", "4 个新专辑");
        assertTrue(shows(decor, "社团合宿的晚霞"));
        assertTrue(shows(decor, "拍云的阿青"));

        // Tapping the pic-1 row must pass that id as the pictureId extra.
        GroupTests.clickRow(decor, "雨后的天台");
        Intent picture = shadowOf(wall).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("pic-1", picture.getStringExtra("pictureId"));

        // The boards entry on the same screen opens the board list.
        GroupTests.click(decor, "画板");
        Intent boards = shadowOf(wall).getNextStartedActivity();
        assertEquals(CyberSpaceBoardListActivity.class.getName(), boards.getComponent().getClassName());
    }

    @Test
    public void picturePageLoadsImageAndRepliesAndTakesAReply() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        final PictureActivity activity = openPicture("pic-1");
        final View decor = activity.getWindow().getDecorView();
        // The caption, a seeded reply and the count of 2 replies must all show before the fragment
        // is checked.
        GroupTests.awaitShows(decor, "雨后的天台", "构图好棒", "回复(2)");
        assertTrue(shows(decor, "求原图"));
        final PictureFragment fragment = (PictureFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.pictureFragment);
        // getDisplayedImage stays null until the bitmap has been loaded.
        TestServer.await(() -> fragment.getDisplayedImage() != null);
        Bitmap image = fragment.getDisplayedImage();
        assertEquals(48, image.getWidth());
        assertEquals(32, image.getHeight());

        activity.findViewById(R.id.replyButton).performClick();
        ((EditText) activity.findViewById(R.id.replyEditText)).setText("好想去这个天台");
        activity.findViewById(R.id.replySendBtn).performClick();
        // A success message and the count going from 2 to 3 show the reply was accepted.
        GroupTests.awaitShows(decor, "回复成功~", "回复(3)");
        ListView replies = (ListView) activity.findViewById(R.id.pullToRefreshListView);
        // Scroll to the last row so the new reply's view is created and can be found.
        replies.setSelection(replies.getCount() - 1);
        GroupTests.awaitShows(decor, "好想去这个天台");
        // The server's reply list must hold the text too, not only the screen.
        assertTrue(GroupTests.get("/api/v2/picture/pic-1/reply").contains("好想去这个天台"));
    }

    @Test
    public void replyAvatarOpensItsUsersPage() {
        // Logged out, so the avatar link is checked without a signed-in user.
        GroupTests.logout();
        final PictureActivity activity = openPicture("pic-1");
        final View decor = activity.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "构图好棒");
        // Replies other tests post come first: scroll to the seeded one.
        ListView replies = (ListView) activity.findViewById(R.id.pullToRefreshListView);
        // Walks the adapter positions until it reaches the PictureReply with id pic-rp-2; items
        // that are not replies are skipped.
        int position = 0;
        while (!(replies.getItemAtPosition(position) instanceof PictureReply)
                || !"pic-rp-2".equals(((PictureReply) replies.getItemAtPosition(position)).get_id())) {
            position++;
        }
        // Selecting the position makes the ListView create that row.
        replies.setSelection(position);
        GroupTests.awaitShows(decor, "求原图");
        View row = GroupTests.find(decor, "求原图");
        // Climbs from the text view to the list row, the view whose parent is the ListView, so the
        // avatar lookup stays inside that reply.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        TestViews.tap(row.findViewById(R.id.avatarView));
        Intent user = GroupTests.nextStarted(activity);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The user page must open for pic-u4, the author of the seeded reply.
        assertEquals("pic-u4", user.getStringExtra("userId"));
    }

    @Test
    public void closingTheEmotionPanelKeepsTheTypedReply() {
        GroupTests.login("pic-u1", "收藏家小舟");
        final PictureActivity activity = openPicture("pic-1");
        GroupTests.awaitShows(activity.getWindow().getDecorView(), "雨后的天台");
        activity.findViewById(R.id.replyButton).performClick();
        EditText input = (EditText) activity.findViewById(R.id.replyEditText);
        input.setText("天台的风好大");
        activity.findViewById(R.id.emotionButton).performClick();
        // The panel opens 200 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View emotions = activity.findViewById(R.id.emotionFragment);
        assertEquals(View.VISIBLE, emotions.getVisibility());

        // Back first closes the panel rather than the page, and the typed text must survive.
        activity.onBackPressed();
        assertEquals(View.GONE, emotions.getVisibility());
        assertEquals("天台的风好大", input.getText().toString());
    }

    @Test
    public void emptyReplyIsRefused() {
        GroupTests.login("pic-u1", "收藏家小舟");
        final PictureActivity activity = openPicture("pic-1");
        final View decor = activity.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "雨后的天台");
        activity.findViewById(R.id.replyButton).performClick();
        // Sending with an empty input must show the warning.
        activity.findViewById(R.id.replySendBtn).performClick();
        assertTrue(shows(decor, "必须得输入内容才能回复的哟~~"));
    }

    @Test
    public void unknownPictureClosesItsPage() {
        GroupTests.logout();
        final PictureActivity activity = openPicture("pic-missing");
        // The page must finish itself when the server has no JSON for this id.
        TestServer.await(activity::isFinishing);
    }
}
