/*
 * Robolectric tests for background services that react to server config, log writes, pushes and
 * phone state. The hot-fix tests publish a hotfix_list at /api/v2/config and call HotfixUtil.init,
 * then run the DownloadPatchAndInstallService it starts by hand and read the patch id kept in
 * HotfixUtil's SharedPreferences; @After empties the list so no later test starts a download. The
 * log test runs LogFileWriteService, then broadcasts a push whose message names an upload key, and
 * expects the log file uploaded under that key. The audio test registers itself on EventBus and
 * keeps the last play or stop command posted as the call state changes.
 */
package in.renvalio.Yuki.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.audio.AudioService;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.HotfixUtil;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.YukiLogger;
import in.renvalio.Yuki.service.DownloadPatchAndInstallService;
import in.renvalio.Yuki.service.LogFileWriteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The background services: a hot-fix patch fetched once and then loaded, a playback error written
 * to the log file and uploaded when a push asks for it, and phone calls pausing audio.
 */
@RunWith(YukiTestRunner.class)
public class BackgroundServicesTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreServer() {
        // Reset so a config left by one hot-fix test cannot start a download in a later test.
        PushTestSupport.putJson("/api/v2/config", "{\"hotfix_list\": []}");
    }

    /** Runs the main looper for a while (answers that should change nothing). */
    private static void settle() {
        // Ten rounds of 100 ms looper time plus a 50 ms real sleep give 1 s of looper time and
        // about 0.5 s of wall time for background answers to land and be handled.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown as an unchecked exception so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void hotfixPatchIsDownloadedOnceThenLoaded() throws IOException {
        // Earlier queued work runs first, before the config is changed.
        settle();
        byte[] patch = "push-patch-bytes".getBytes(StandardCharsets.UTF_8);
        String url = PushTestSupport.upload("push-patch-1.apatch", patch);
        // Two entries, one without url or patchId and one with both; the download intent is
        // expected to carry the second entry's url.
        PushTestSupport.putJson("/api/v2/config", "{\"hotfix_list\": [{\"version\": \"3.1.5\", \"enable\": true},"
                + " {\"version\": \"3.1.6\", \"enable\": true, \"url\": \"" + url + "\", \"patchId\": \"push-patch-1\"}]}");

        HotfixUtil.init(app());
        // The service starts asynchronously, so peek without consuming until it appears, then take
        // it.
        TestServer.await(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadPatchAndInstallService.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("url"));
        // Run by hand, because Robolectric only records started services.
        Robolectric.buildService(DownloadPatchAndInstallService.class, download).create().startCommand(0, 1);

        // The patch counts as installed once its id is stored under KEY_PATCH_ID.
        TestServer.await(() -> "push-patch-1".equals(app().getSharedPreferences(HotfixUtil.class.getSimpleName(),
                Context.MODE_PRIVATE).getString(HotfixUtil.KEY_PATCH_ID, null)));
        // The patch file in the external cache must hold the uploaded bytes exactly.
        assertArrayEquals(patch, Files.readAllBytes(new File(app().getExternalCacheDir(), "patch.apatch").toPath()));

        // The next start finds that patch installed and loads it instead of fetching it again.
        HotfixUtil.init(app());
        settle();
        // settle gives init time to act; null shows that no second download was started.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void hotfixPatchThatFailsToDownloadIsNotMarkedInstalled() {
        settle();
        // The url names a file that was never uploaded, so the download fails.
        PushTestSupport.putJson("/api/v2/config", "{\"hotfix_list\": [{\"version\": \"3.1.6\", \"enable\": true,"
                + " \"url\": \"" + PushTestSupport.server() + "/files/push-missing.apatch\", \"patchId\": \"push-patch-2\"}]}");

        HotfixUtil.init(app());
        TestServer.await(() -> shadowOf(app()).peekNextStartedService() != null);
        Robolectric.buildService(DownloadPatchAndInstallService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1);
        // The download holds a wake lock, and its release is how the test knows the attempt is
        // over.
        final PowerManager.WakeLock download = ShadowPowerManager.getLatestWakeLock();
        TestServer.await(() -> !download.isHeld());

        // After the failed download no patch id may be stored.
        assertNull(app().getSharedPreferences(HotfixUtil.class.getSimpleName(), Context.MODE_PRIVATE)
                .getString(HotfixUtil.KEY_PATCH_ID, null));
    }

    @Test
    public void playErrorIsLoggedAndUploadedWhenAPushAsks() throws IOException {
        // The next started service must be LogFileWriteService, which writes the line to the file.
        YukiLogger.log("Play", "发生播放错误,错误原因是无法解析.");
        Intent write = shadowOf(app()).getNextStartedService();
        assertEquals(LogFileWriteService.class.getName(), write.getComponent().getClassName());
        Robolectric.buildService(LogFileWriteService.class, write).create().startCommand(0, 1);
        TestServer.await(() -> logText().contains("发生播放错误,错误原因是无法解析."));
        // Keep the whole file text to compare with the uploaded copy.
        String logged = logText();

        // The payload is UTF-8 JSON whose message field is itself escaped JSON carrying the upload
        // key and bucket.
        Intent push = new Intent("com.igexin.sdk.action.yuki");
        push.putExtra("action", 10001);
        push.putExtra("payload", ("{\"type\":0,\"object\":{\"key\":\"push-k-log\",\"style\":3,"
                + "\"message\":\"{\\\"key\\\":\\\"push-log-1\\\",\\\"bucket\\\":\\\"yuki-log\\\"}\"}}")
                .getBytes(StandardCharsets.UTF_8));
        app().sendBroadcast(push);

        // result() can be null until debug_log is called, so null is checked before the key is
        // looked for.
        TestServer.await(() -> PushTestSupport.result("/api/v2/debug_log") != null
                && PushTestSupport.result("/api/v2/debug_log").toString().contains("push-log-1"));
        // The uploaded file, decoded as UTF-8, must equal the log text.
        assertEquals(logged, new String(PushTestSupport.request("GET", "/files/push-log-1", null, null),
                StandardCharsets.UTF_8));
    }

    private static String logText() {
        // The log path is read from the cache entry crashFile; before the first write the file may
        // not exist, which gives empty text.
        File file = new File((String) CacheUtil.readCache("crashFile", -1L));
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last PlayCommand or StopCommand delivered to this test, set by the onEvent handlers
     * below.
     */
    private Object lastCommand;

    /**
     * EventBus finds these handlers by the method name onEvent and the parameter type, so both
     * must stay public and keep that name.
     */
    public void onEvent(PlayCommand command) {
        lastCommand = command;
    }

    public void onEvent(StopCommand command) {
        lastCommand = command;
    }

    @Test
    public void ringingAndAnsweredCallsStopAudioAndHangingUpResumesIt() {
        Audio audio = JSONUtil.toObject("{\"_id\": \"push-audio-1\", \"title\": \"晚安电台\","
                + " \"file\": {\"url\": \"http://audio.example/push-audio-1.mp3\"}}", Audio.class);
        // Gives the URL a 60 s duration and a 1 s preparation delay in ShadowMediaPlayer, so the
        // player can prepare without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/push-audio-1.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 1000));
        ServiceController<AudioService> player = Robolectric.buildService(AudioService.class,
                new Intent(app(), AudioService.class).putExtra("audio", audio)).create().startCommand(0, 1);
        // Registered after the service starts but before the call states change, so every command
        // they cause is recorded.
        EventBus.getDefault().register(this);
        try {
            TestServer.await(() -> AudioService.getCurrentAudio() != null);
            // the audio plays once its stream is prepared
            TestServer.await(() -> shadowOf(ReflectionHelpers.<MediaPlayer>getStaticField(AudioService.class,
                    "mediaPlayer")).getOnPreparedListener() != null);
            // One second of looper time covers the 1000 ms preparation delay, so preparation
            // completes and playback can start.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TestServer.await(() -> AudioService.isPlaying(audio));
            // The call-state changes below are made only after this phone-state broadcast has been
            // handled.
            app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            ShadowLooper.idleMainLooper();
            TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

            // Ringing and off-hook must each leave a StopCommand as the last command; going idle
            // must then post a PlayCommand for the same audio.
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            assertTrue(lastCommand instanceof StopCommand);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
            assertTrue(lastCommand instanceof StopCommand);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            assertTrue(lastCommand instanceof PlayCommand);
            assertEquals("push-audio-1", ((PlayCommand) lastCommand).getAudio().get_id());
        } finally {
            // Runs even when an assertion fails, so the handlers and the playing service do not
            // carry into other tests.
            EventBus.getDefault().unregister(this);
            player.destroy();
        }
    }
}
