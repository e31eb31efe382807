// Stand-in for ijkplayer's IjkMediaPlayer: plays nothing, keeping time with a clock.
package tv.danmaku.ijk.media.player;

import android.net.Uri;

import io.vov.vitamio.PlaybackClock;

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
 * Duration: each source lasts PlaybackClock.sourceDuration() (the system property
 * yuki.player.durationMs, or 24 minutes). All callbacks come on the main thread.
 */
public class IjkMediaPlayer extends PlaybackClock.Player implements IMediaPlayer {

    private String path;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public void setDataSource(String path) {
        this.path = path;
        clock.reset();
    }

    public void prepareAsync() {
        final String source = path;
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased() || source != path) {
                    return;
                }
                if (!playable(source)) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                long durationMs = PlaybackClock.sourceDuration();
                clock.setTimes(durationMs, durationMs);
                clock.setPrepared();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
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

    @Override
    protected void buffered() {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
        }
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    @Override
    protected void sought() {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    protected void completed() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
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
