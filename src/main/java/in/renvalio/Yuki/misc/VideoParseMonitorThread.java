package in.renvalio.Yuki.misc;

import android.content.Context;
import android.util.Log;

/**
 * Watches how long a player takes to parse a video before the first buffering. The player
 * interrupts it once parsing succeeds; parses that are still running after 5, 10 and 20 seconds
 * are counted, so slow sources can be seen on the server.
 */
public class VideoParseMonitorThread extends Thread {

    private static final String TAG = VideoParseMonitorThread.class.getSimpleName();
    private static final int[] CHECKPOINT_SECONDS = {5, 10, 20};

    private String episodeId;
    private int epCount;

    /**
     * context is the player screen that starts the watch.
     */
    public VideoParseMonitorThread(Context context, String episodeId, int epCount) {
        super(TAG);
        this.episodeId = episodeId;
        this.epCount = epCount;
    }

    @Override
    public void run() {
        int waited = 0;
        try {
            for (int checkpoint : CHECKPOINT_SECONDS) {
                Thread.sleep((checkpoint - waited) * 1000L);
                waited = checkpoint;
                Log.i(TAG, "episode " + episodeId + " (" + epCount + " eps) still parsing after " + checkpoint + "s");
                CounterUtils.countSingleKey("videoParseMoreThan" + checkpoint + "s");
            }
        } catch (InterruptedException e) {
            // parsing finished: nothing more to watch
        }
    }
}
