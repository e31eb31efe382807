package in.renvalio.Yuki.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.app.audio.AudioService;
import in.renvalio.Yuki.data.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Test setup for the audio part: a signed-in user, the server's answers and the texts a screen
 * shows.
 */
final class AudioTests {

    private AudioTests() {
    }

    /** Saves the server's user as the signed-in one, as LoginActivity does after a login. */
    static User login(String userId) {
        resetEventBus();
        User user = new Gson().fromJson(JsonParser.parseString(get("/api/v2/user/" + userId))
                .getAsJsonObject().get("result"), User.class);
        User.saveUserData(user);
        return user;
    }

    /**
     * A new default EventBus: screens of earlier tests are never stopped, so they would stay
     * subscribed and act on this test's events.
     */
    static void resetEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the AudioService the app started, as the device would: one service, created once,
     * handed every start intent the app sent it. Returns it for the test to destroy.
     */
    static ServiceController<AudioService> runAudioService(ServiceController<AudioService> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (!AudioService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(AudioService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        return service;
    }

    /** How long the media player takes to prepare a stream (simulated time). */
    static final int PREPARATION_MS = 1000;

    /**
     * Waits until the service's player is preparing the stream (the service sets up its listeners
     * on a background thread), then lets the preparation time pass.
     */
    static void letStreamPrepare() {
        TestServer.await(() -> {
            MediaPlayer player = ReflectionHelpers.getStaticField(AudioService.class, "mediaPlayer");
            return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARING
                    && shadowOf(player).getOnPreparedListener() != null;
        });
        ShadowLooper.idleMainLooper(PREPARATION_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Tells Robolectric's media player what the stream at the url holds: its length, and that the
     * network has buffered the given percent one second into playback.
     */
    static void audioStream(String url, int durationMs, final int bufferedPercent) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, PREPARATION_MS);
        info.scheduleEventAtOffset(1000, new ShadowMediaPlayer.MediaEvent() {
            @Override
            public void run(MediaPlayer mp, ShadowMediaPlayer smp) {
                MediaPlayer.OnBufferingUpdateListener listener =
                        ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
                if (listener != null) {
                    listener.onBufferingUpdate(mp, bufferedPercent);
                }
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
    }

    /** Writes a small picture to the file, as a gallery or crop app hands one back. */
    static File writePicture(File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes bytes standing for recorded sound to the file (Robolectric's recorder writes none). */
    static File writeSound(File file, int size) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) (i * 31);
            }
            out.write(data);
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes the url serves. */
    static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                StringBuilder out = new StringBuilder();
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                char[] buf = new char[4096];
                for (int n; (n = reader.read(buf)) > 0; ) {
                    out.append(buf, 0, n);
                }
                return out.toString();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server holds at the path, or "" when nothing is stored there. */
    static String getOrEmpty(String path) {
        try {
            return get(path);
        } catch (IllegalStateException e) {
            return "";
        }
    }

    /** Waits until the activity shows the text; fails with what it shows instead. */
    static void awaitText(Activity activity, String text) {
        TestViews.awaitTexts(activity, text);
    }

    /**
     * Taps the view as a user does: after the screen has handled what is pending (the click
     * debouncing of the app's view binder is lifted by a posted task), and lets the tap's own
     * work run.
     */
    static void tap(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets answers already asked for arrive (half a second of the main looper). */
    static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
