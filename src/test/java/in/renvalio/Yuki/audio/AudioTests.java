package in.renvalio.Yuki.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.app.audio.AudioService;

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
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Test setup for the audio part: the audio service and its player's streams, the files a test
 * records or picks, and the texts a screen shows.
 */
final class AudioTests {

    private AudioTests() {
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

    /** Waits until the activity shows the text; fails with what it shows instead. */
    static void awaitText(Activity activity, String text) {
        TestViews.awaitTexts(activity, text);
    }

}
