/*
 * Robolectric tests that follow a topic picture from a group page into the gallery, the report
 * screen and the original-size viewer, and that fill a reply with photos chosen in
 * ImagePickActivity. Robolectric only records the intents an activity starts, so each test builds
 * the next activity by hand from the intent the previous one recorded. The @Before step publishes
 * a 400 x 200 PNG and topic JSON that points at it, so openPhotoGroup finds a topic with that
 * picture. The picker tests add device photos through TestImages, then check the album rows, the
 * picked/limit label, the limit toast and the paths returned, including after the activity is
 * recreated.
 */
package in.renvalio.Yuki.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.BigImageActivity;
import in.renvalio.Yuki.app.GroupActivity;
import in.renvalio.Yuki.app.ImageGalleryActivity;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.group.GroupTests;
import in.renvalio.Yuki.group.TestImages;
import in.renvalio.Yuki.picker.ImagePickActivity;
import in.renvalio.Yuki.picker.PhotoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Pictures in a topic: the full-screen gallery and the original-size viewer, both loading the
 * picture file from the stand-in server; and picking pictures for a reply from the device's albums.
 */
@RunWith(YukiTestRunner.class)
public class ImageViewTest {

    /** pic-tp-1's picture is a 400 x 200 PNG (wider than the screen) served by the stand-in server. */
    @Before
    public void serveTopicPicture() throws Exception {
        // Upload first so the returned URL can go into the topic JSON; the width and height there
        // match the 400 x 200 PNG that the size checks below expect.
        String url = TestImages.upload("pic-tp-1.png", TestImages.png(400, 200));
        TestImages.put("/api/v2/group/pic-grp-1/topic/pic-tp-1",
                "{\"images\": [{\"url\": \"" + url + "\", \"width\": 400, \"height\": 200}]}");
    }

    /**
     * Routes to the group, builds GroupActivity from the intent the router started, and waits for
     * the topic caption, so callers can go straight to the topic row and its thumbnail.
     */
    private static GroupActivity openPhotoGroup() {
        Router.sharedRouter().open("group/pic-grp-1");
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, GroupTests.nextStarted(null)).setup().get();
        GroupTests.awaitShows(group.getWindow().getDecorView(), "今天在海边拍的全景");
        return group;
    }

    /** The shown image view under view whose tag is an Image (a picture thumbnail). */
    private static View thumbnail(View view) {
        return TestViews.first(view, v -> v instanceof ImageView && v.getTag() instanceof Image);
    }

    /**
     * Returns -1 while the view has no drawable or a drawable that is not a BitmapDrawable, such
     * as a placeholder, so await conditions like "> 0" stay false instead of throwing until the
     * real bitmap arrives.
     */
    private static int bitmapWidth(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void topicPictureOpensGalleryAndOriginalLoadedFromServer() {
        GroupTests.login("pic-u1", "收藏家小舟");
        GroupActivity group = openPhotoGroup();
        // Clicking the thumbnail must start the gallery, not the original viewer.
        thumbnail(group.findViewById(R.id.ptrList)).performClick();
        Intent galleryIntent = shadowOf(group).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());

        // Built from the recorded intent, so the gallery receives exactly the extras the group
        // page put in.
        final ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent)
                .setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
        // Only the first page is checked because the topic JSON holds one picture.
        final ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.touchImageView);
        // Wait for a decoded bitmap; the checks below then confirm it kept the full 400 x 200
        // size.
        TestServer.await(() -> bitmapWidth(page) > 0);
        assertEquals(400, bitmapWidth(page));
        assertEquals(200, ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.originBtn).getVisibility());

        gallery.findViewById(R.id.reportBtn).performClick();
        Intent report = shadowOf(gallery).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("pic-tp-1", report.getStringExtra("targetId"));
        // A default of 0 is passed, so the check fails if the targetType extra is absent.
        assertEquals(10, report.getIntExtra("targetType", 0));

        // Drain pending main-thread work from the report click before clicking the original
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.findViewById(R.id.originBtn).performClick();
        Intent original = shadowOf(gallery).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), original.getComponent().getClassName());
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, original).setup().get();
        final ImageView full = (ImageView) big.findViewById(R.id.imageView);
        // The original viewer must end with the 400 px bitmap and its progress view hidden.
        TestServer.await(() -> bitmapWidth(full) == 400);
        assertEquals(View.GONE, big.findViewById(R.id.progressView).getVisibility());
    }

    /** The picker's second page: the photos of the album opened. */
    private static GridView photoGrid(ImagePickActivity picker) {
        // The photo page exists only after an album row is tapped, so the attached fragments are
        // searched and the PhotoFragment's root view is the grid.
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoFragment) {
                return (GridView) fragment.getView();
            }
        }
        // An AssertionError turns a missing photo page into a plain test failure.
        throw new AssertionError("no photo page");
    }

    @Test
    public void replyTakesPicturesPickedFromAnAlbum() throws Exception {
        GroupTests.login("pic-u1", "收藏家小舟");
        // Two photos in two albums; only the first path is kept, because that photo is the one
        // picked.
        String photo = TestImages.addPhoto("pic-shot-1.png", "截图", 30, 20);
        TestImages.addPhoto("pic-cam-1.png", "相机", 20, 20);
        GroupActivity group = openPhotoGroup();
        ListView topics = (ListView) group.findViewById(R.id.ptrList);
        // The first list row is the seeded topic, and its comment button opens the reply screen.
        topics.getChildAt(0).findViewById(R.id.commentButton).performClick();
        final ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();

        GroupTests.clickFirstClickable(reply.findViewById(R.id.multiImagePicker));
        // The picker is started for a result, so the reply screen can later receive the chosen
        // paths.
        Intent pickIntent = shadowOf(reply).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pickIntent.getComponent().getClassName());
        // The reply allows 9 pictures; the done label below shows the same limit.
        assertEquals(9, pickIntent.getIntExtra("limit", 0));
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pickIntent).setup().get();
        View pickerDecor = picker.getWindow().getDecorView();
        // Each album row shows its name and photo count, and the done label shows picked/limit,
        // here 0/9.
        GroupTests.awaitShows(pickerDecor, "截图", "(1)", "相机", "完成(0/9)");
        GroupTests.clickRow(pickerDecor, "截图");
        final GridView photos = photoGrid(picker);
        // One grid cell, because that album holds a single photo.
        TestServer.await(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Picking the cell moves the label to 1/9.
        GroupTests.awaitShows(pickerDecor, "完成(1/9)");
        picker.findViewById(R.id.naviRightText).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        assertArrayEquals(new String[] {photo}, picked.getStringArrayExtra("all_path"));

        // Hand the result back as the system would; receiveResult matches the pending request by
        // the same pick intent.
        shadowOf(reply).receiveResult(pickIntent, Activity.RESULT_OK, picked);
        ((EditText) reply.findViewById(R.id.content)).setText("我也拍了一张");
        // Sending uploads the picture and posts the reply, and the screen finishes when that is
        // done.
        reply.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(reply::isFinishing);
        String replies = GroupTests.get("/api/v2/topic/pic-tp-1/reply");
        assertTrue(replies.contains("我也拍了一张"));
        // Takes the first imageUrls string from the stored replies: in ..."imageUrls":"U",... the
        // first split leaves U",... and the second cuts at the quote, giving U.
        String url = replies.split("\"imageUrls\":\"")[1].split("\"")[0];
        // Equal byte length with a fresh 30 x 20 PNG shows the uploaded file is the picked photo,
        // not a re-encoded copy.
        assertEquals(TestImages.png(30, 20).length, TestImages.download(url).length);
    }

    @Test
    public void pickerRefusesPicturesPastItsLimit() throws Exception {
        // Logged out, since the picker is opened on its own rather than from a reply.
        GroupTests.logout();
        TestImages.addPhoto("pic-a.png", "截图", 20, 20);
        TestImages.addPhoto("pic-b.png", "截图", 20, 20);
        // A limit of 1 makes the second pick the one that is refused.
        Intent intent = new Intent(GroupTests.application(), ImagePickActivity.class).putExtra("limit", 1);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, intent).setup().get();
        View decor = picker.getWindow().getDecorView();
        // Both photos are in one album, counted as (2), and the label starts at 0/1.
        GroupTests.awaitShows(decor, "截图", "(2)", "完成(0/1)");
        GroupTests.clickRow(decor, "截图");
        final GridView photos = photoGrid(picker);
        TestServer.await(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).findViewById(R.id.imageView).performClick();
        photos.getChildAt(1).findViewById(R.id.imageView).performClick();
        // The second click is refused with this toast.
        assertEquals("图片数量已达上限 ~", ShadowToast.getTextOfLatestToast());
        // The label stays at 1/1, so the refused photo was not counted.
        GroupTests.awaitShows(decor, "完成(1/1)");
    }

    @Test
    public void pickerRecreatedStillOpensAnAlbum() throws Exception {
        GroupTests.logout();
        TestImages.addPhoto("pic-turn.png", "截图", 20, 20);
        Intent intent = new Intent(GroupTests.application(), ImagePickActivity.class);
        // recreate() destroys and rebuilds the activity, as a rotation would; the album list and
        // photo page must still work in the new instance.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, intent).setup().recreate().get();
        View decor = picker.getWindow().getDecorView();
        GroupTests.awaitShows(decor, "截图", "(1)");
        GroupTests.clickRow(decor, "截图");
        final GridView photos = photoGrid(picker);
        TestServer.await(() -> photos.getChildCount() == 1);
    }

    @Test
    public void cameraShotReturnedToARecreatedPickerIsTheFileTheCameraWrote() {
        GroupTests.logout();
        Intent intent = new Intent(GroupTests.application(), ImagePickActivity.class);
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class, intent).setup();
        // What the camera tile starts (the camera writes to getCameraImageUri's file).
        Uri output = controller.get().getCameraImageUri();
        // The capture intent carries no output extra, so the recreated picker can only know the
        // file from what it kept itself.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The request is made on the first instance, so its pending result is delivered to the
        // recreated one below.
        controller.get().startActivityForResult(camera, 900);
        ImagePickActivity picker = controller.recreate().get();
        // Null result data: the path has to come from the picker's saved state, not from the
        // result.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // The path returned must be the file the camera was told to write.
        assertArrayEquals(new String[] {output.getPath()}, shadowOf(picker).getResultIntent().getStringArrayExtra("all_path"));
    }
}
