/*
 * Tests the video contribution flow under Robolectric, signed in as video-u9, with the network on
 * and clicks allowed by VideoTests in setUp. The link test walks the whole chain. The URL screen
 * hands the trimmed link to the info editor, which takes a cover through the picker, a title, an
 * intro and a type, then starts category selection; its submit stores the episode and opens the
 * user's episode list, and the server's /api/v2/ep is read to check the saved fields. Other tests
 * cover refusals of missing input, copying and pasting the computer upload link, FileUploadService
 * reporting success over EventBus, and LibCheckerService initialising Vitamio.
 */
package in.renvalio.Yuki.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.app.video.ContributeVideoActivity;
import in.renvalio.Yuki.app.video.LibCheckerService;
import in.renvalio.Yuki.app.video.VideoCategorySelectionActivity;
import in.renvalio.Yuki.app.video.VideoInfoEditActivity;
import in.renvalio.Yuki.app.video.VideoURLInputActivity;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.event.ProgressEvent;
import in.renvalio.Yuki.service.FileUploadService;

import io.vov.vitamio.Vitamio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Contributing a video: by its link (info, cover, category), or from a computer; uploads. */
@RunWith(YukiTestRunner.class)
public class ContributeTest {

    @Before
    public void setUp() throws Exception {
        // setUp runs before each test, so every screen here starts online and logged in as
        // video-u9.
        VideoTests.network(true);
        VideoTests.logIn("video-u9");
        VideoTests.allowClicks();
    }

    @Test
    public void linkContributionIsSubmitted() throws Exception {
        VideoURLInputActivity input = VideoTests.start(VideoURLInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoURLInputActivity.class));
        ((EditText) input.findViewById(R.id.urlInputView)).setText(" http://v.example/paper-plane.html ");
        // The URL was typed with spaces around it, and the fileUrl assert below shows the next
        // button trims them.
        VideoTests.tap(input.findViewById(R.id.nextBtn));
        // The next screen is not started at once, so the test waits with peekNextStartedActivity,
        // which leaves the intent in place for getNextStartedActivity to pop.
        TestServer.await(() -> shadowOf(input).peekNextStartedActivity() != null);
        Intent edit = shadowOf(input).getNextStartedActivity();
        assertEquals(VideoInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("http://v.example/paper-plane.html", edit.getStringExtra("fileUrl"));

        VideoInfoEditActivity info = VideoTests.start(VideoInfoEditActivity.class, edit);
        // addCoverBtn starts the picker for a result, and pickPicture answers it with the cover
        // file.
        VideoTests.tap(info.findViewById(R.id.addCoverBtn));
        File cover = picture();
        pickPicture(info, cover);
        ((EditText) info.findViewById(R.id.titleInputView)).setText("纸飞机");
        ((EditText) info.findViewById(R.id.introInputView)).setText("一段手绘");
        VideoTests.tap(info.findViewById(R.id.typeTextView));
        // The type choice appears in a dialog, and item 0 is picked from it.
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        types.performItemClick(null, 0, 0);
        VideoTests.tap(info.findViewById(R.id.nextBtn));
        Intent choose = shadowOf(info).getNextStartedActivity();
        assertEquals(VideoCategorySelectionActivity.class.getName(), choose.getComponent().getClassName());

        VideoCategorySelectionActivity category = VideoTests.start(VideoCategorySelectionActivity.class, choose);
        ListView list = (ListView) category.findViewById(R.id.listView);
        // The loading footer counts as a row before the categories arrive.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof EpCategory);
        // The first category is kept so the test can check later that the submitted episode
        // carries its id.
        EpCategory first = (EpCategory) list.getAdapter().getItem(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        VideoTests.tap(category.findViewById(R.id.submitBtn));
        VideoTests.await(() -> shadowOf(category).peekNextStartedActivity() != null);
        Intent mine = shadowOf(category).getNextStartedActivity();
        assertEquals(EpListActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("video-u9", mine.getStringExtra("userId"));
        // The episode is checked on the server by substring matches on its JSON: the title, the
        // trimmed link, the chosen category's id, and a cover URL under the server's /files/,
        // which shows the cover was uploaded.
        String eps = VideoTests.get("/api/v2/ep");
        assertTrue(eps.contains("\"title\":\"纸飞机\""));
        assertTrue(eps.contains("\"fileUrl\":\"http://v.example/paper-plane.html\""));
        assertTrue(eps.contains("\"epCategoryId\":\"" + first.get_id() + "\""));
        assertTrue(eps.contains("\"coverUrl\":\"" + VideoTests.server() + "/files/"));
    }

    @Test
    public void computerContributionCopiesTheLinkToPaste() {
        ContributeVideoActivity contribute = VideoTests.start(ContributeVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContributeVideoActivity.class));
        // The screen shows its tip, and a touch on it offers to copy the link.
        TestViews.touch(TestViews.containing(contribute.getWindow().getDecorView(), "复制投稿链接"));
        // Confirming the copy dialog puts the link on the clipboard and shows a success text.
        VideoTests.clickDialogButton("确认");
        assertTrue(TestViews.texts(contribute).contains("复制成功~"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link.startsWith("http"));

        // The link screen offers to paste a link it finds on the clipboard.
        VideoURLInputActivity input = VideoTests.start(VideoURLInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoURLInputActivity.class));
        // The link screen is started with a link on the clipboard, so it opens a dialog;
        // confirming it fills the input with exactly the copied link.
        VideoTests.clickDialogButton("确定");
        assertEquals(link, ((EditText) input.findViewById(R.id.urlInputView)).getText().toString());
    }

    @Test
    public void incompleteContributionIsRefused() throws Exception {
        VideoURLInputActivity input = VideoTests.start(VideoURLInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoURLInputActivity.class));
        // Each refusal is read from the latest toast: first an empty input, then a link whose
        // scheme is not http.
        VideoTests.tap(input.findViewById(R.id.nextBtn));
        assertEquals("请输入链接地址", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.urlInputView)).setText("ftp://v.example/a.mp4");
        VideoTests.tap(input.findViewById(R.id.nextBtn));
        assertEquals("请输入以 http 开头的链接地址", ShadowToast.getTextOfLatestToast());

        // An info screen is started directly with a link and source 2. Its checks run in a fixed
        // order (cover, then type, then the note that type 1 asks for), so each field that is
        // filled in reveals the next refusal.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), VideoInfoEditActivity.class)
                .putExtra("fileUrl", "http://v.example/a.html").putExtra("source", 2);
        VideoInfoEditActivity info = VideoTests.start(VideoInfoEditActivity.class, edit);
        VideoTests.tap(info.findViewById(R.id.nextBtn));
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        VideoTests.tap(info.findViewById(R.id.addCoverBtn));
        pickPicture(info, picture());
        ((EditText) info.findViewById(R.id.titleInputView)).setText("转载的片段");
        VideoTests.tap(info.findViewById(R.id.nextBtn));
        assertEquals("请选择投稿内容类型", ShadowToast.getTextOfLatestToast());
        VideoTests.tap(info.findViewById(R.id.typeTextView));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        VideoTests.tap(info.findViewById(R.id.nextBtn));
        assertEquals("搬运视频要注明原作者哦", ShadowToast.getTextOfLatestToast());

        // A category screen with no category chosen refuses submit.
        VideoCategorySelectionActivity category = VideoTests.start(VideoCategorySelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCategorySelectionActivity.class));
        VideoTests.tap(category.findViewById(R.id.submitBtn));
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileUploadServiceUploadsToTheServer() throws Exception {
        File cover = picture();
        // UploadListener keeps only success events, so its list stays empty until an upload
        // completes.
        UploadListener listener = new UploadListener();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadService.class);
        intent.putExtra("url", Uri.fromFile(cover).toString());
        intent.putExtra("type", ProgressEvent.TYPE_IMAGE);
        // The listener is registered before the service starts so that no event is missed, and
        // unregistered in finally so it gets no events from later tests.
        EventBus.getDefault().register(listener);
        try {
            // startCommand(0, 1) delivers the intent with start id 1; the service reports its
            // result as a ProgressEvent on EventBus.
            Robolectric.buildService(FileUploadService.class, intent).create().startCommand(0, 1);
            TestServer.await(() -> !listener.done.isEmpty());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // The audio screens take the address the service reports; the server serves the file there.
        String url = (String) listener.done.get(0).getObject();
        assertArrayEquals(Files.readAllBytes(cover.toPath()), VideoTests.fetch(url));
    }

    @Test
    public void uploadsStartedTogetherReportTheirOwnTypes() throws Exception {
        UploadListener listener = new UploadListener();
        Intent audio = new Intent(RuntimeEnvironment.getApplication(), FileUploadService.class)
                .putExtra("url", Uri.fromFile(picture()).toString()).putExtra("type", ProgressEvent.TYPE_AUDIO);
        // new Intent(audio) copies the audio intent, and its url and type extras are then
        // replaced, so both intents target the same service.
        Intent cover = new Intent(audio).putExtra("url", Uri.fromFile(picture()).toString()).putExtra("type", ProgressEvent.TYPE_IMAGE);
        EventBus.getDefault().register(listener);
        try {
            FileUploadService service = Robolectric.buildService(FileUploadService.class, audio).create().startCommand(0, 1).get();
            // The second command reaches the same service instance with start id 2 while the first
            // may still be running.
            service.onStartCommand(cover, 0, 2);
            TestServer.await(() -> listener.done.size() == 2);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Two success events of different types show that each upload reported its own type, not
        // the type of the last one started.
        assertNotEquals(listener.done.get(0).getType(), listener.done.get(1).getType());
    }

    @Test
    public void libCheckerReadiesThePlayerLibrary() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibCheckerService.class);
        Robolectric.buildService(LibCheckerService.class, intent).create().startCommand(0, 1);
        // The test passes once Vitamio reports that it is initialised for the application.
        TestServer.await(() -> Vitamio.isInitialized(RuntimeEnvironment.getApplication()));
    }

    /** What the audio screens listen for: the upload's progress events. */
    public static class UploadListener {
        /**
         * Holds success events in arrival order; events with any other status are dropped.
         */
        final List<ProgressEvent> done = new ArrayList<>();

        /**
         * EventBus calls public onEvent methods by the event's type, so this name and the
         * ProgressEvent parameter must stay as they are.
         */
        public void onEvent(ProgressEvent event) {
            if (event.getStatus() == ProgressEvent.STATUS_SUCCESS) {
                done.add(event);
            }
        }
    }

    /** The picture picker (opened by the cover button) answers with the chosen picture. */
    private static void pickPicture(Activity screen, File picture) {
        // The picker was started for a result, and its intent is kept so that the result can be
        // matched to it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The same start is also in the plain started list; popping it here keeps later
        // getNextStartedActivity calls from returning the picker.
        shadowOf(screen).getNextStartedActivity();
        // The result carries the chosen path in an all_path string array, which holds one element
        // here.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{picture.getAbsolutePath()}));
    }

    /** A small PNG file, as the picker or the cropper leaves one. */
    private static File picture() throws Exception {
        // deleteOnExit removes the temp file when the JVM exits, not when the test ends.
        File file = File.createTempFile("cover", ".png");
        file.deleteOnExit();
        // An 8x8 ARGB bitmap is written as PNG; PNG is lossless, so the quality value 100 has no
        // effect.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
