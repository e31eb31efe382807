// Stand-in for Vitamio's VideoView: a plain SurfaceView driving a clock-kept MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.PlaybackClock;

import java.util.Map;

/**
 * Each setVideoURI / setMultiplyVideoPath opens a new io.vov.vitamio.MediaPlayer (see there for
 * the clock, the duration and the callbacks); start, pause and seekTo given before the source is
 * prepared are kept and applied once it is (see PlaybackClock.PlayerView). Headers and the buffer
 * size are taken but nothing is fetched. No frame is decoded, so getCurrentFrame returns null.
 * The player is released when the view leaves its window or on suspend().
 */
public class VideoView extends PlaybackClock.PlayerView<MediaPlayer> {

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    public VideoView(Context context) {
        super(context, null, 0);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        open(new String[]{uri == null ? null : uri.toString()});
    }

    /**
     * Plays the paths one after another as one video.
     */
    public void setMultiplyVideoPath(String[] paths) {
        open(paths);
    }

    public void setBufferSize(int bufferSize) {
    }

    public long getCurrentPosition() {
        return position();
    }

    /**
     * -1 until the source is prepared.
     */
    public long getDuration() {
        return duration();
    }

    public Bitmap getCurrentFrame() {
        return null;
    }

    public void suspend() {
        release();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
        if (player() != null) {
            player().setOnBufferingUpdateListener(listener);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
        if (player() != null) {
            player().setOnSeekCompleteListener(listener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
        if (player() != null) {
            player().setOnInfoListener(listener);
        }
    }

    private void open(String[] paths) {
        final MediaPlayer mp = open(new MediaPlayer(getContext()));
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(p);
                }
                applyKept(mp);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                ended();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                ended();
                return onErrorListener != null && onErrorListener.onError(p, what, extra);
            }
        });
        mp.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mp.setOnSeekCompleteListener(onSeekCompleteListener);
        mp.setOnInfoListener(onInfoListener);
        mp.setDataSource(paths);
        mp.prepareAsync();
    }
}
