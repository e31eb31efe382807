package in.renvalio.Yuki.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.audio.AudioListActivity;
import in.renvalio.Yuki.app.audio.AudioListPagerAdapter;
import in.renvalio.Yuki.app.audio.AudioManagerActivity;
import in.renvalio.Yuki.app.audio.RecordAudioActivity;
import in.renvalio.Yuki.app.audio.RecordAudioAddInfoActivity;
import in.renvalio.Yuki.misc.LocalAudioUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Recording a new audio from the audio lists, adding its info and publishing it.
 */
@RunWith(YukiTestRunner.class)
public class RecordAudioTest {

    @Test
    public void recordAddInfoAndPublish() throws IOException {
        TestServer.signIn("audio-me");
        Activity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        TestViews.tap(list.findViewById(R.id.postButton));
        TestViews.tap(list.findViewById(R.id.btnRecord));
        Intent record = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordAudioActivity.class.getName(), record.getComponent().getClassName());

        // record a second (the screen times it by the wall clock)
        // The wave line redraws itself through a zero-delay message loop, which a device's display
        // paces; under Robolectric it would never let the main looper go idle. Its first message
        // comes 16 ms after the screen is shown; each Robolectric frame moves the clock on 15 ms,
        // so the screen is shown without moving the clock and the loop is stopped before it starts.
        Duration frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        final Activity recorder;
        try {
            recorder = Robolectric.buildActivity(RecordAudioActivity.class, record).setup().get();
            Handler waveLoop = ReflectionHelpers.getField(recorder.findViewById(R.id.waveLineView), "handler");
            waveLoop.removeCallbacksAndMessages(null);
        } finally {
            ShadowChoreographer.setFrameDelay(frameDelay);
        }
        TestViews.touch(recorder.findViewById(R.id.recordButton));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestViews.touch(recorder.findViewById(R.id.recordButton));
        assertTrue(recorder.isFinishing());
        Intent addInfo = shadowOf(recorder).getNextStartedActivity();
        assertEquals(RecordAudioAddInfoActivity.class.getName(), addInfo.getComponent().getClassName());
        assertEquals(1, addInfo.getLongExtra("duration", 0));
        // what the microphone recorded (Robolectric's recorder writes nothing)
        AudioTests.writeSound(new File(addInfo.getStringExtra("url")), 4096);

        ActivityController<RecordAudioAddInfoActivity> infoScreen =
                Robolectric.buildActivity(RecordAudioAddInfoActivity.class, addInfo).setup();
        final Activity info = infoScreen.get();
        ((EditText) info.findViewById(R.id.titleInput)).setText("清晨的鸟叫");
        // no cover yet: nothing is published
        TestViews.tap(info.findViewById(R.id.naviMoreButton));
        assertFalse(info.isFinishing());

        // the cover: picked in the gallery, then cropped square
        TestViews.tap(info.findViewById(R.id.coverView));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = AudioTests.writePicture(new File(info.getCacheDir(), "picked.jpg"));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File croppedCover = AudioTests.writePicture(new File(cropped.getPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ((EditText) info.findViewById(R.id.introInput)).setText("五点钟窗外的鸟");
        TestViews.tap(info.findViewById(R.id.naviMoreButton));
        assertTrue(info.isFinishing());
        // finished, it goes away as on a device
        infoScreen.pause().stop().destroy();
        Intent manager = shadowOf(info).getNextStartedActivity();
        assertEquals(AudioManagerActivity.class.getName(), manager.getComponent().getClassName());

        // the manager lists the draft while it uploads, then the published audio
        final Activity audios = Robolectric.buildActivity(AudioManagerActivity.class, manager).setup().get();
        AudioTests.awaitText(audios, "清晨的鸟叫");
        TestServer.await(() -> TestServer.getOrEmpty("/api/v2/audio").contains("清晨的鸟叫"));
        JsonObject published = JsonParser.parseString(TestServer.get("/api/v2/audio")).getAsJsonObject()
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("清晨的鸟叫", published.get("title").getAsString());
        assertEquals("五点钟窗外的鸟", published.get("content").getAsString());
        // the recording and the cover went to the upload host, which serves them back
        JsonObject file = published.getAsJsonObject("file");
        assertEquals(1, file.get("duration").getAsInt());
        assertEquals(4096, AudioTests.download(file.get("url").getAsString()).length);
        assertArrayEquals(Files.readAllBytes(croppedCover.toPath()),
                AudioTests.download(published.getAsJsonObject("cover").get("url").getAsString()));

        // published: the draft leaves the drafts and the audio heads the published ones
        TestServer.await(() -> LocalAudioUtil.readAll().isEmpty());
        AudioTests.awaitText(audios, "雨声练习");
        List<String> shown = TestViews.texts(audios);
        assertTrue(shown.toString(), shown.indexOf("清晨的鸟叫") < shown.indexOf("雨声练习"));
        for (String text : shown) {
            assertFalse(shown.toString(), text.startsWith("上传"));
        }

        // the audio list (all) heads with it, under the uploaded cover
        TestViews.tap(list.findViewById(R.id.tab1));
        AudioListPagerAdapter pages = (AudioListPagerAdapter) ((ViewPager) list.findViewById(R.id.viewPager)).getAdapter();
        final ViewGroup all = (ViewGroup) pages.getAudioAllFragment().getView().findViewById(R.id.ptrWaterfall);
        TestServer.await(() -> all.getChildCount() > 0 && TestViews.texts(all.getChildAt(0)).contains("清晨的鸟叫"));
        final ImageView cover = (ImageView) all.getChildAt(0).findViewById(R.id.coverView);
        TestServer.await(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 72);
    }
}
