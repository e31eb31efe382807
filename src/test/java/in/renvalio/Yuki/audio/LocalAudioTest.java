/*
 * Tests, under the app's Robolectric runner with a user signed in before each test, the audio
 * features that start from device storage. Two tests put sound files into a fake media store and
 * walk the pick flow from the audio list, through the scanned-file list, back into the list
 * screen, then check either the info page it opens or the refusal message. The other tests save
 * drafts through LocalAudioUtil or serve published audio, then drive the audio manager screen:
 * playing a draft through AudioService, editing and deleting it, showing a cover-less entry, and
 * offering a failed upload again. A test that plays audio keeps its service in a field so the
 * after-hook can destroy it.
 */
package in.renvalio.Yuki.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import in.renvalio.Yuki.DeviceMediaStore;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.audio.AudioActivity;
import in.renvalio.Yuki.app.audio.AudioListActivity;
import in.renvalio.Yuki.app.audio.AudioManagerActivity;
import in.renvalio.Yuki.app.audio.AudioService;
import in.renvalio.Yuki.app.audio.LocalAudioActivity;
import in.renvalio.Yuki.app.audio.RecordAudioAddInfoActivity;
import in.renvalio.Yuki.app.audio.RecordAudioEditInfoActivity;
import in.renvalio.Yuki.app.audio.ScannedAudioListActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.misc.LocalAudioUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Audio on the device: files picked from the media store for publishing, and saved drafts managed
 * and played from the user's audio screen.
 */
@RunWith(YukiTestRunner.class)
public class LocalAudioTest {

    /**
     * Signed-in user for each test; the draft tests open the audio manager for this user, whose
     * published audio is listed next to the drafts.
     */
    private User me;
    /**
     * Null until a test calls runAudioService, which creates the service on its first start intent
     * and reuses it afterwards; stopService destroys it.
     */
    private ServiceController<AudioService> service;

    @Before
    public void setUp() {
        me = TestServer.signIn("audio-me");
    }

    @After
    public void stopService() {
        // Destroys the service only if a test started it and it is still running, so tests that
        // never play anything skip the teardown.
        if (service != null && AudioService.isRunning()) {
            service.destroy();
        }
    }

    /** A sound file on the device, listed in its media store under the name. */
    private File deviceFile(String name, String fileName) {
        // Writes 2048 bytes into the app's external files directory, then inserts a media-store
        // row whose DATA column is the file's absolute path and whose DISPLAY_NAME is the name the
        // scanned list shows and the test taps.
        File file = AudioTests.writeSound(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), fileName), 2048);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * Opens the post menu, chooses the local source, checks that the scanned-audio list was
     * started for a result, taps the named row there, and returns the intent that the finished
     * list handed back.
     */
    private Intent pickFromDevice(Activity list, String name) {
        TestViews.tap(list.findViewById(R.id.postButton));
        TestViews.tap(list.findViewById(R.id.btnLocal));
        ShadowActivity.IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ScannedAudioListActivity.class.getName(), scan.intent.getComponent().getClassName());
        final Activity scanned = Robolectric.buildActivity(ScannedAudioListActivity.class, scan.intent).setup().get();
        TestViews.clickItem((AdapterView<?>) scanned.findViewById(R.id.listView), name);
        assertTrue(scanned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanned).getResultCode());
        Intent picked = shadowOf(scanned).getResultIntent();
        // Hands the OK result back to the list screen as the system would on return; without this
        // step the list screen never sees the picked file, so neither the info page nor the error
        // message would follow.
        shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, picked);
        return picked;
    }

    @Test
    public void deviceAudioIsPickedFromTheMediaStoreToPublish() {
        // Registers the fake media store under the real authority so that the app's queries and
        // deviceFile's inserts reach it; it must be set up before any rows are inserted.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        File song = deviceFile("海边.mp3", "sea.mp3");
        deviceFile("晚风.mp3", "wind.mp3");
        // Gives the player a length of 95000 ms and no preparation delay for this file's uri, so
        // the list screen can read the file's duration once it is picked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)),
                new ShadowMediaPlayer.MediaInfo(95000, 0));

        Activity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        Intent picked = pickFromDevice(list, "海边.mp3");
        assertEquals(Uri.fromFile(song), picked.getData());
        Intent addInfo = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordAudioAddInfoActivity.class.getName(), addInfo.getComponent().getClassName());
        assertEquals(Uri.fromFile(song).toString(), addInfo.getStringExtra("url"));
        // The 95000 ms length reaches the info page as 95, a count of whole seconds.
        assertEquals(95, addInfo.getLongExtra("duration", 0));
    }

    @Test
    public void unreadableDeviceAudioIsRefused() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        File broken = deviceFile("坏掉的.amr", "broken.amr");
        // Makes the player throw on this file's data source, which the list screen reports with
        // the unsupported-format message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(broken)),
                new java.io.IOException("not audio"));

        Activity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        pickFromDevice(list, "坏掉的.amr");
        AudioTests.awaitText(list, "不支持的语音格式~");
        // nothing but the pick itself was started: no info page for an unreadable file
        assertEquals(ScannedAudioListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void publishedAudioWithoutCoverIsListedInTheAudioManager() throws Exception {
        // Serves a created-audio list holding one entry that has no cover, so the manager must
        // draw a row without one; its 30-second duration is shown as 00:30.
        in.renvalio.Yuki.group.TestImages.put("/api/v2/user/audio-nocover/audio/created",
                "{\"title\": \"没有封面的歌\", \"file\": {\"url\": \"http://files.example/nocover.mp3\", \"duration\": 30}}");
        User owner = new User();
        owner.set_id("audio-nocover");
        Activity manager = Robolectric.buildActivity(AudioManagerActivity.class,
                new Intent().putExtra("user", owner)).setup().get();
        AudioTests.awaitText(manager, "没有封面的歌");
        AudioTests.awaitText(manager, "00:30");
    }

    @Test
    public void draftIsPlayedEditedAndDeletedFromTheAudioManager() {
        File sound = AudioTests.writeSound(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "draft.3gp"), 2048);
        // Registers the draft file with a 40000 ms length and 100 percent buffered one second in,
        // so playback can advance through simulated time.
        AudioTests.audioStream(sound.getAbsolutePath(), 40000, 100);
        RawRecord draft = new RawRecord();
        draft.setTitle("未完成的歌");
        draft.setIntro("还差一段");
        draft.setDuration(40);
        draft.setFileUrl(sound.getAbsolutePath());
        draft.setCoverUrl(Uri.fromFile(AudioTests.writePicture(new File(sound.getParentFile(), "draft.jpg"))).toString());
        // Saved before the manager opens, so the manager finds the draft when it loads.
        LocalAudioUtil.save(draft);

        // as the user page's audio button opens it
        final Activity manager = Robolectric.buildActivity(AudioManagerActivity.class,
                new Intent().putExtra("user", me)).setup().get();
        AudioTests.awaitText(manager, "未完成的歌");
        AudioTests.awaitText(manager, "雨声练习");

        TestViews.clickItem((AdapterView<?>) manager.findViewById(R.id.listView), "未完成的歌");
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(LocalAudioActivity.class.getName(), open.getComponent().getClassName());
        final Activity local = Robolectric.buildActivity(LocalAudioActivity.class, open).setup().get();
        // The position line starts at 00:00 out of the draft's 40 seconds.
        for (String shown : new String[]{"未完成的歌", "还差一段", "00:00 / 00:40"}) {
            AudioTests.awaitText(local, shown);
        }

        // play the draft
        TestViews.tap(local.findViewById(R.id.playBtn));
        // The play button only sends a start intent; running the service creates it and delivers
        // that intent, then letStreamPrepare waits for the background setup and the 1000 ms
        // preparation.
        service = AudioTests.runAudioService(service);
        AudioTests.letStreamPrepare();
        TestServer.await(() -> AudioService.isPlaying(AudioService.getCurrentAudio()));
        // Twenty simulated seconds of playback move the shown position to 00:20 of 00:40.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        AudioTests.awaitText(local, "00:20 / 00:40");

        // edit its title
        TestViews.tap(local.findViewById(R.id.editButton));
        Intent edit = shadowOf(local).getNextStartedActivity();
        assertEquals(RecordAudioEditInfoActivity.class.getName(), edit.getComponent().getClassName());
        final Activity editor = Robolectric.buildActivity(RecordAudioEditInfoActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.titleInput)).setText("完成的歌");
        // Saving finishes the editor and restarts the manager; the stored draft at index 0 then
        // carries the new title.
        TestViews.tap(editor.findViewById(R.id.naviMoreButton));
        assertTrue(editor.isFinishing());
        assertEquals(AudioManagerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("完成的歌", LocalAudioUtil.readAll().get(0).getTitle());

        // delete it in edit mode; the published audio stays and opens its page
        final Activity again = Robolectric.buildActivity(AudioManagerActivity.class,
                new Intent().putExtra("user", me)).setup().get();
        AudioTests.awaitText(again, "完成的歌");
        // Switches the manager into edit mode, where the button reads 完成 and a delete control is
        // shown.
        TestViews.tap(again.findViewById(R.id.naviRightText));
        AudioTests.awaitText(again, "完成");
        TestViews.tap(TestViews.find(again.getWindow().getDecorView(), "删除"));
        TestViews.clickInLatestDialog("确定");
        // The row goes away only after the delete has been confirmed in the dialog, so the test
        // waits for that before it checks that storage is empty.
        TestServer.await(() -> !TestViews.texts(again).contains("完成的歌"));
        assertTrue(LocalAudioUtil.readAll().isEmpty());
        // Tapping again leaves edit mode, so that a row tap opens the published audio's page; that
        // start is read from the application's queue and carries the id audio-2.
        TestViews.tap(again.findViewById(R.id.naviRightText));
        TestViews.clickItem((AdapterView<?>) again.findViewById(R.id.listView), "雨声练习");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("audio-2", page.getStringExtra("audioId"));
        // With the only draft gone, no draft label is left on the screen.
        assertFalse(TestViews.texts(again).contains("草稿"));
    }

    @Test
    public void draftWhoseUploadFailedIsOfferedAgain() {
        // A draft whose recording file was never written, so uploading it fails.
        RawRecord draft = new RawRecord();
        draft.setTitle("没传上去的歌");
        draft.setDuration(20);
        // its recording is no longer on the device
        File gone = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gone.3gp");
        draft.setFileUrl(gone.getAbsolutePath());
        draft.setCoverUrl(Uri.fromFile(AudioTests.writePicture(new File(gone.getParentFile(), "gone.jpg"))).toString());
        LocalAudioUtil.save(draft);

        final Activity manager = Robolectric.buildActivity(AudioManagerActivity.class,
                new Intent().putExtra("user", me)).setup().get();
        AudioTests.awaitText(manager, "没传上去的歌");
        final View list = manager.findViewById(R.id.listView);
        // row climbs to the list's direct child, so the action button found is the one on this
        // draft's row.
        TestViews.tap(row(list, "没传上去的歌").findViewById(R.id.actionButton));
        // the upload fails; the row no longer shows it as uploading, so a tap sends it again
        TestServer.await(() -> TestViews.texts(row(list, "没传上去的歌")).toString().contains("上传语音"));
        assertFalse(row(list, "没传上去的歌").findViewById(R.id.actionButton).isSelected());
    }

    /** The list row showing the text. */
    private static View row(View list, String text) {
        // Walks up the parents until the next one is the list itself; the view reached is then the
        // row, however deeply the text sits inside it.
        View view = TestViews.find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
