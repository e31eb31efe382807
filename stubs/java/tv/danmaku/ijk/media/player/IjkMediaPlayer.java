// Stand-in for ijkplayer's IjkMediaPlayer: plays nothing, keeping time with a clock.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Nothing is fetched or decoded. A source is prepared once the main thread runs again (onPrepared);
 * an empty path or a local file that does not exist gives onError(MEDIA_ERROR_UNKNOWN, 0)
 * instead. From then on the position is a clock: start() runs it, pause() stops it, seekTo()
 * moves it (onSeekComplete follows), and when it reaches the duration playback stops and
 * onCompletion is called. The first start() after preparing reports an instant buffering:
 * onInfo(BUFFERING_START), onBufferingUpdate(100), onInfo(BUFFERING_END). No frame is rendered
 * (so no MEDIA_INFO_VIDEO_RENDERING_START) and the video size is 0x0.
 * <p>
 * Duration: each source lasts the milliseconds given by the system property
 * yuki.player.durationMs (e.g. -Dyuki.player.durationMs=90000), or 24 minutes, the usual length
 * of an episode, when it is unset or unreadable. All callbacks come on the main thread.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final String DURATION_PROPERTY = "yuki.player.durationMs";
    public static final long DEFAULT_DURATION_MS = 24L * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String path;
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
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            } else {
                scheduleCompletion();
            }
        }
    };

    public void setDataSource(String path) {
        this.path = path;
        prepared = false;
        bufferReported = false;
        playing = false;
        positionMs = 0;
        durationMs = 0;
        handler.removeCallbacks(completionCheck);
    }

    public void prepareAsync() {
        final String source = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source != path) {
                    return;
                }
                if (!playable(source)) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                durationMs = sourceDuration();
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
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
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                    }
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                    }
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                    }
                }
            });
        }
    }

    @Override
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
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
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

    public void release() {
        pause();
        prepared = false;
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

    private static long sourceDuration() {
        Long value;
        try {
            value = Long.getLong(DURATION_PROPERTY);
        } catch (SecurityException e) {
            value = null;
        }
        return value != null && value >= 0 ? value : DEFAULT_DURATION_MS;
    }

    private static boolean playable(String source) {
        if (source == null || source.isEmpty()) {
            return false;
        }
        String file = null;
        if (source.startsWith("/")) {
            file = source;
        } else if (source.startsWith("file:")) {
            file = Uri.parse(source).getPath();
        }
        return file == null || new File(file).exists();
    }
}
