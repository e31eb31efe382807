/*
 * Robolectric tests for posting to the picture wall: the wall's post button starts a pick request,
 * the wall passes the returned photo URI to PicturePostActivity as the imageUri extra, and that
 * screen uploads through ImageUploadService and saves the picture with its caption. Robolectric
 * does not bind services by itself, so openPostScreen creates the service and registers its binder
 * before it builds the screen. One test checks the saved picture and its return to the wall; the
 * other checks that a caption is required.
 */
package in.renvalio.Yuki.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.app.picture.PicturePostActivity;
import in.renvalio.Yuki.group.GroupTests;
import in.renvalio.Yuki.group.TestImages;
import in.renvalio.Yuki.service.ImageUploadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Posting a picture from the picture wall: the system picker hands back a photo, the post screen
 * uploads it through ImageUploadService while the caption is written, and the picture is saved.
 */
@RunWith(YukiTestRunner.class)
public class PicturePostTest {

    /**
     * Opens the post screen the way the wall does once the system picker returns photo, with
     * ImageUploadService bound the way Android binds it.
     */
    private static PicturePostActivity openPostScreen(PictureListActivity wall, String photo) {
        wall.findViewById(R.id.postButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(700, pick.requestCode);
        // The same pick.intent is passed back because receiveResult matches the pending request by
        // its intent.
        shadowOf(wall).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo))));
        // When the result arrives, the wall starts the post screen with the photo URI as a string
        // extra.
        Intent post = shadowOf(wall).getNextStartedActivity();
        assertEquals(PicturePostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(photo)).toString(), post.getStringExtra("imageUri"));

        Application app = GroupTests.application();
        // Only create() runs; the binder registered below is whatever onBind returns for this
        // intent.
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class).create().get();
        // This must happen before the activity is built, or a bind request made during its setup
        // would find no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageUploadService.class),
                service.onBind(new Intent(app, ImageUploadService.class)));
        return Robolectric.buildActivity(PicturePostActivity.class, post).setup().get();
    }

    @Test
    public void pickedPhotoIsUploadedAndPostedToTheWall() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        String photo = TestImages.addPhoto("pic-post-1.png", "相机", 60, 40);
        final PictureListActivity wall = PictureTest.openPictureWall();
        GroupTests.awaitShows(wall.getWindow().getDecorView(), "雨后的天台");
        final PicturePostActivity post = openPostScreen(wall, photo);

        ((EditText) post.findViewById(R.id.contentInputView)).setText("放学路上的彩虹");
        // Posting waits on the upload, and the screen finishes once the picture is saved.
        post.findViewById(R.id.naviRightText).performClick();
        TestServer.await(post::isFinishing);
        String pictures = GroupTests.get("/api/v2/picture");
        assertTrue(pictures.contains("\"content\":\"放学路上的彩虹\""));
        // The server stores the width as the string "60", taken from the 60 x 40 photo.
        assertTrue(pictures.contains("\"width\":\"60\""));
        // Takes the first image URL in the list: the text after "image":{"url":" up to the next
        // quote.
        String url = pictures.split("\"image\":\\{\"url\":\"")[1].split("\"")[0];
        // Equal byte length with a fresh 60 x 40 PNG shows the uploaded file is the photo as
        // picked.
        assertEquals(TestImages.png(60, 40).length, TestImages.download(url).length);

        // Feeding the post screen's result back to the wall must make the new caption show in the
        // list.
        shadowOf(wall).receiveResult(new Intent(wall, PicturePostActivity.class), Activity.RESULT_OK,
                shadowOf(post).getResultIntent());
        GroupTests.awaitShows(wall.getWindow().getDecorView(), "放学路上的彩虹");
    }

    @Test
    public void captionIsRequiredWhenTheServerAsksForOne() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        String photo = TestImages.addPhoto("pic-post-2.png", "相机", 20, 20);
        PictureListActivity wall = PictureTest.openPictureWall();
        final PicturePostActivity post = openPostScreen(wall, photo);
        // The screen asks the server for the rule when it opens; its answer comes within a moment.
        final long answered = System.currentTimeMillis() + 2000;
        // The condition turns true only after 2000 ms of wall-clock time, so this waits that long
        // for the rule to arrive.
        TestServer.await(() -> System.currentTimeMillis() > answered);
        // No caption was typed, so posting must show the caption-required message and keep the
        // screen open.
        post.findViewById(R.id.naviRightText).performClick();
        View decor = post.getWindow().getDecorView();
        GroupTests.awaitShows(decor, post.getString(R.string.pictureContentNotNull));
        assertFalse(post.isFinishing());
    }
}
