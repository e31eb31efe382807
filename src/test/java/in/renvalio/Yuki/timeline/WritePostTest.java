/*
 * Drives the timeline post writer in Robolectric against the test server and reads each result
 * back from the server. Each post test logs in and opens PostTimelineActivity, either from the
 * timeline tab's right button or directly. It fills the text, subject and image, presses the right
 * navigation button, waits for the writer to finish, then reads the newest post stored at
 * /api/v2/post. pickSubject runs the subject picker as a separate activity and replays its result
 * into the writer through the shadow's receiveResult, so the writer has to have started the picker
 * for a result first. The last test binds ImageUploadService directly and checks that the uploaded
 * bytes come back from the returned address.
 */
package in.renvalio.Yuki.timeline;

import static in.renvalio.Yuki.timeline.TimelineTests.start;
import static in.renvalio.Yuki.timeline.TimelineTests.shows;
import static org.junit.Assert.assertArrayEquals;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.picker.ImagePickActivity;
import in.renvalio.Yuki.service.ImageUploadService;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.timeline.PickSubjectActivity;
import in.renvalio.Yuki.app.timeline.PostTimelineActivity;
import in.renvalio.Yuki.view.SearchInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Writing a timeline post: text, a subject picked from the subject list, and images uploaded
 * through Qiniu to the stand-in server; and the picture upload service.
 */
@RunWith(YukiTestRunner.class)
public class WritePostTest {

    /**
     * Hands off to TimelineTests.closeAll after every test, so screens opened by one test are not
     * seen by the next.
     */
    @After
    public void closeScreens() {
        TimelineTests.closeAll();
    }

    /**
     * Starts the writer directly, without the root screen and timeline tab, for tests that only
     * need the writer itself.
     */
    private static Activity openWriter() {
        return start(new Intent(RuntimeEnvironment.getApplication(), PostTimelineActivity.class));
    }

    /** Picks the subject on that row of the picker and hands the pick back to the writer. */
    private static void pickSubject(Activity writer, String rowText, String search) {
        // Touching the subject field makes the writer start the picker for a result. The shadow
        // records that intent instead of launching it, so the test starts the picker itself and
        // answers the request later.
        TestViews.touch(writer.findViewById(R.id.subjectView));
        ShadowActivity.IntentForResult forResult = shadowOf(writer).getNextStartedActivityForResult();
        assertEquals(PickSubjectActivity.class.getName(), forResult.intent.getComponent().getClassName());
        final Activity picker = start(forResult.intent);
        final ListView list = (ListView) picker.findViewById(R.id.listView);
        // Waits for the default subject list, which carries 晒晒晚饭, to load before anything is typed
        // or a row is scanned.
        TestServer.await(() -> shows(list, "晒晒晚饭"));
        if (search != null) {
            SearchInputView input = (SearchInputView) picker.findViewById(R.id.searchInputView);
            input.getSearchInput().setText(search);
            input.findViewById(R.id.searchButton).performClick();
            // After a search, the list must show both the results heading and the searched text
            // before its rows are scanned.
            TestServer.await(() -> shows(list, "搜索结果") && shows(list, search));
        }
        TestServer.await(() -> TestViews.containing(list, rowText) != null);
        // Scans only the attached child views. Rows whose adapter item is null are skipped, so
        // only a row backed by a real item is clicked even if another row repeats the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getAdapter().getItem(i) != null && TestViews.containing(row, rowText) != null) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        // A pick has to finish the picker. Its result code and data are then delivered to the
        // writer as if the picker had returned normally.
        assertTrue(picker.isFinishing());
        shadowOf(writer).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Parses the JSON at the path and answers the first element of its result array, which these
     * tests take as the most recent post. An empty array throws here.
     */
    private static JsonObject newestStored(String path) throws IOException {
        JsonArray list = JsonParser.parseString(TimelineTests.get(path)).getAsJsonObject().getAsJsonArray("result");
        return list.get(0).getAsJsonObject();
    }

    @Test
    public void postWithSubjectAndImageIsStoredWithTheUploadedImageAndShownInTheTimeline() throws Exception {
        TimelineTests.login();
        final Activity root = start(RootActivity.class);
        root.findViewById(R.id.tabbar_btn_timeline).performClick();
        // Runs the work the tab switch posted, so the timeline is on screen before its greeting
        // text is awaited.
        ShadowLooper.idleMainLooper();
        final View timeline = root.getWindow().getDecorView();
        TestServer.await(() -> shows(timeline, "关注的人发来的问候"));
        // The timeline's right navigation button opens the writer. Its intent is taken from the
        // root's shadow and started by hand.
        TimelineTests.shown(timeline, R.id.naviRightBtn).performClick();
        Activity writer = start(shadowOf(root).getNextStartedActivity());
        assertTrue(writer instanceof PostTimelineActivity);

        pickSubject(writer, "晒晒晚饭", null);
        assertEquals("#晒晒晚饭#", ((TextView) writer.findViewById(R.id.subjectView)).getText().toString());

        // These bytes are written to a temp file as the picked image. The same array is compared
        // later with what the stored image URL serves.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4, 5, 6, 7, 8};
        File image = File.createTempFile("dinner", ".png");
        Files.write(image.toPath(), png);
        ShadowLooper.idleMainLooper();
        // The picker's first child is the thumbnail strip, and its last child is the entry that
        // opens ImagePickActivity for a result.
        ViewGroup strip = (ViewGroup) ((ViewGroup) writer.findViewById(R.id.multiImagePicker)).getChildAt(0);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(writer).getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The pick result carries the chosen paths under "all_path" as a String array, here
        // holding a single path.
        shadowOf(writer).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{image.getAbsolutePath()}));

        ((EditText) writer.findViewById(R.id.content)).setText("今晚吃番茄炒蛋");
        writer.findViewById(R.id.naviRightBtn).performClick();
        // The writer finishing is the signal that the post was sent. Only after that is the server
        // record read.
        TestServer.await(writer::isFinishing);

        JsonObject post = newestStored("/api/v2/post");
        assertEquals("今晚吃番茄炒蛋", post.get("content").getAsString());
        // A subject picked from the default list is stored with its id as well as its name, unlike
        // a searched name in the next test.
        assertEquals("tl-sub-1", post.get("subjectId").getAsString());
        assertEquals("晒晒晚饭", post.get("subjectName").getAsString());
        String stored = post.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString();
        // Fetches the stored image URL and compares the bytes, so the image must really have been
        // uploaded and not only referenced.
        try (InputStream in = new URL(stored).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        // The timeline view captured before the writer opened must now show the new post.
        TestServer.await(() -> shows(timeline, "今晚吃番茄炒蛋"));
    }

    @Test
    public void searchedNameThatIsNoSubjectYetIsPostedByNameOnly() throws Exception {
        TimelineTests.login();
        Activity writer = openWriter();
        // Searches for a name and picks the row that shows it. The subject field then reads the
        // name wrapped in # marks.
        pickSubject(writer, "深夜食堂", "深夜食堂");
        assertEquals("#深夜食堂#", ((TextView) writer.findViewById(R.id.subjectView)).getText().toString());
        ((EditText) writer.findViewById(R.id.content)).setText("宵夜来一碗拉面");
        writer.findViewById(R.id.naviRightBtn).performClick();
        TestServer.await(writer::isFinishing);

        JsonObject post = newestStored("/api/v2/post");
        assertEquals("宵夜来一碗拉面", post.get("content").getAsString());
        assertEquals("深夜食堂", post.get("subjectName").getAsString());
        // A searched name that matches no subject is stored by subjectName alone, with no
        // subjectId field.
        assertFalse(post.has("subjectId"));
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        TimelineTests.login();
        Activity writer = openWriter();
        ((EditText) writer.findViewById(R.id.content)).setText("  ");
        writer.findViewById(R.id.naviRightBtn).performClick();
        assertTrue(shows(writer.getWindow().getDecorView(), writer.getString(R.string.postEmptyPrompt)));
        assertFalse(writer.isFinishing());
    }

    @Test
    public void imageUploadServiceStoresThePictureOnTheServerAndAnswersItsAddress() throws Exception {
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 9, 8, 7, 6};
        File image = File.createTempFile("board", ".jpg");
        Files.write(image.toPath(), jpeg);
        // The service is created through Robolectric and bound by calling onBind directly. The
        // returned binder is cast to the service's own Binder type.
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class).create().get();
        ImageUploadService.Binder binder = (ImageUploadService.Binder) service.onBind(
                new Intent(RuntimeEnvironment.getApplication(), ImageUploadService.class));
        // A one-element array lets the anonymous listener store the URL that the await lambda
        // below reads.
        final String[] uploaded = new String[1];
        binder.setImageUploadListener(new ImageUploadService.ImageUploadListener() {
            @Override
            public void onSuccess(String imageUrl) {
                uploaded[0] = imageUrl;
            }

            @Override
            public void onFailure(Exception ex) {
                // Turns a failure callback into an AssertionError that carries the cause.
                throw new AssertionError(ex);
            }

            @Override
            public void onProcess(float progress) {
            }
        });
        // The upload runs until the success callback fills uploaded[0], which ends the await.
        binder.startUpload(Uri.fromFile(image));
        TestServer.await(() -> uploaded[0] != null);
        // The binder must also keep the same URL it reported through the listener.
        assertEquals(uploaded[0], binder.getImageUrl());
        try (InputStream in = new URL(uploaded[0]).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }
}
