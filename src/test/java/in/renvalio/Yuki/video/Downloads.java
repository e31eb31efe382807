package in.renvalio.Yuki.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;

/**
 * The download service run as the system runs it: the start-up command the splash sends, then every
 * request the app's screens send reaches the one service instance.
 */
final class Downloads {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<VideoDownloadV2Service> service;
    private int startId;

    /** The splash's start-up of the download manager, on a device with free space (or none). */
    Downloads(boolean freeSpace) {
        if (freeSpace) {
            ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        } else {
            ShadowStatFs.registerStats("/", 1000000, 0, 0);
        }
        VideoDownloadV2Service.init(app);
        // The manager is a singleton that keeps the Context of the test that made it, so it reads
        // the network of that test's device (mobile data by default) rather than this one's. The
        // settings screen's message letting downloads go on over mobile data keeps it downloading.
        Intent gprs = new Intent(app, VideoDownloadV2Service.class);
        gprs.putExtra("command", 16);
        gprs.putExtra("gprs_switch", true);
        app.startService(gprs);
        deliver();
        // Likewise a low-space finding of an earlier test stays with it until a screen that sees
        // enough space (the offline cache list) says so again.
        VideoDownloadMgr.getInstance(app).setMemoryEnough(freeSpace);
    }

    /** Hands the service every request for it started since the last call (other services' are passed over). */
    void deliver() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!VideoDownloadV2Service.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(VideoDownloadV2Service.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The manager's task for a video, or null. */
    static VideoTaskInfo task(String videoId) {
        for (VideoTaskInfo info : VideoDownloadMgr.getInstance(RuntimeEnvironment.getApplication()).getTasks()) {
            if (videoId.equals(info.getVideoId())) {
                return info;
            }
        }
        return null;
    }

    /** Waits (up to 40 s: the manager looks at its queue every 10 s) until the video's task has the status. */
    static VideoTaskInfo awaitStatus(String videoId, int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            VideoTaskInfo info = task(videoId);
            if (info != null && info.getStatus() == status) {
                return info;
            }
            Thread.sleep(50);
        }
        VideoTaskInfo info = task(videoId);
        throw new AssertionError("download of " + videoId + " has status " + (info == null ? null : info.getStatus()));
    }

    /** Serves a video file of the given size from the stand-in server as the video's download source. */
    static byte[] serveVideo(String videoId, String key, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31);
        }
        String url = VideoTests.upload(key, data);
        VideoTests.send("PUT", "/api/v2/video/" + videoId + "/download_info", "application/json",
                ("{\"sections\":[{\"number\":0,\"videoUrl\":\"" + url + "\",\"duration\":1440}]}")
                        .getBytes(StandardCharsets.UTF_8));
        return data;
    }
}
