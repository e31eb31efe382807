// Stand-in for Vitamio's MediaPlayer: plays nothing, keeping time with a clock.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Nothing is fetched or decoded. A source is prepared once the main thread runs again (onPrepared);
 * a local file that does not exist gives onError(MEDIA_ERROR_UNKNOWN, 0) instead. From then on
 * the position is a clock: start() runs it, pause() stops it, seekTo() moves it (onSeekComplete
 * follows), and when it reaches the duration playback stops and onCompletion is called.
 * The first start() after preparing reports an instant buffering: onInfo(BUFFERING_START),
 * onBufferingUpdate(100), onInfo(BUFFERING_END). The video has no picture, so its size is 0x0.
 * <p>
 * Duration: each source lasts the milliseconds given by the system property
 * yuki.player.durationMs (e.g. -Dyuki.player.durationMs=90000), or 24 minutes, the usual length
 * of an episode, when it is unset or unreadable; a source of several parts lasts that per part.
 * All callbacks come on the main thread.
 */
public class MediaPlayer {

    public static final String DURATION_PROPERTY = "yuki.player.durationMs";
    public static final long DEFAULT_DURATION_MS = 24L * 60 * 1000;

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String[] parts;
    private boolean prepared;
    private boolean bufferReported;
    private boolean playing;
    private boolean released;
    private long durationMs;
    private long positionMs;
    private long clockStart;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (getCurrentPosition() >= durationMs) {
                positionMs = durationMs;
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaPlayer.this);
                }
            } else {
                scheduleCompletion();
            }
        }
    };

    public MediaPlayer(Context context) {
    }

    /**
     * One source made of the given parts, played one after another.
     */
    public void setDataSource(String[] paths) {
        parts = paths == null ? new String[0] : paths.clone();
        prepared = false;
        bufferReported = false;
        playing = false;
        positionMs = 0;
        durationMs = 0;
        handler.removeCallbacks(completionCheck);
    }

    public void prepareAsync() {
        final String[] source = parts;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source != parts) {
                    return;
                }
                if (!playable(source)) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                durationMs = partDuration() * source.length;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        clockStart = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
        if (!bufferReported) {
            bufferReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released || !prepared) {
                        return;
                    }
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                    }
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
                    }
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionCheck);
        }
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        positionMs = Math.max(0, Math.min(msec, durationMs));
        clockStart = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && prepared && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - clockStart);
    }

    public long getDuration() {
        return prepared ? durationMs : 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionCheck);
        handler.postDelayed(completionCheck, Math.max(0, durationMs - getCurrentPosition()));
    }

    static long partDuration() {
        Long value = null;
        try {
            value = Long.getLong(DURATION_PROPERTY);
        } catch (SecurityException e) {
            value = null;
        }
        return value != null && value >= 0 ? value : DEFAULT_DURATION_MS;
    }

    /**
     * A source is playable when it names at least one part and every local file it names exists.
     */
    private static boolean playable(String[] source) {
        if (source == null || source.length == 0) {
            return false;
        }
        for (String part : source) {
            if (part == null || part.isEmpty()) {
                return false;
            }
            String path = null;
            if (part.startsWith("/")) {
                path = part;
            } else if (part.startsWith("file:")) {
                path = Uri.parse(part).getPath();
            }
            if (path != null && !new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
