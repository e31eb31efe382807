// Stand-in for Vitamio's MediaPlayer: plays nothing, keeping time with a clock.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Nothing is fetched or decoded. A source is prepared once the main thread runs again (onPrepared);
 * a local file that does not exist gives onError(MEDIA_ERROR_UNKNOWN, 0) instead. From then on
 * the position is a clock: start() runs it, pause() stops it, seekTo() moves it (onSeekComplete
 * follows), and when it reaches the duration playback stops and onCompletion is called.
 * The first start() after preparing reports an instant buffering: onInfo(BUFFERING_START),
 * onBufferingUpdate(100), onInfo(BUFFERING_END). The video has no picture, so its size is 0x0.
 * <p>
 * Duration: each part of a source lasts PlaybackClock.sourceDuration() (the system property
 * yuki.player.durationMs, or 24 minutes). All callbacks come on the main thread.
 */
public class MediaPlayer extends PlaybackClock.Player {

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

    private String[] parts;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public MediaPlayer(Context context) {
    }

    /**
     * One source made of the given parts, played one after another.
     */
    public void setDataSource(String[] paths) {
        parts = paths == null ? new String[0] : paths.clone();
        clock.reset();
    }

    public void prepareAsync() {
        final String[] source = parts;
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased() || source != parts) {
                    return;
                }
                if (!playable(source)) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                long durationMs = PlaybackClock.sourceDuration() * source.length;
                clock.setTimes(durationMs, durationMs);
                clock.setPrepared();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    public void stop() {
        clock.stop();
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
