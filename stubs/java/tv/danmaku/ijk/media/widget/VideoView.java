// Stand-in for ijkplayer's VideoView: a plain SurfaceView driving a clock-kept IjkMediaPlayer.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.PlaybackClock;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setVideoPath opens a new IjkMediaPlayer (see there for the clock, the duration and the
 * callbacks); start, pause and seekTo given before the source is prepared are kept and applied
 * once it is (see PlaybackClock.PlayerView). Headers, the buffer size and the audio flag are
 * taken but nothing is fetched. The player is released when the view leaves its window.
 */
public class VideoView extends PlaybackClock.PlayerView<IjkMediaPlayer> {

    /**
     * Bytes the player may buffer.
     */
    public long mBufferSize;

    private final Map<String, String> httpHeaders = new HashMap<String, String>();
    private boolean isAudio;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public VideoView(Context context) {
        super(context, null, 0);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Kept for the next source opened.
     */
    public void setHttpHeaders(Map<String, String> headers) {
        httpHeaders.clear();
        if (headers != null) {
            httpHeaders.putAll(headers);
        }
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public void setVideoPath(String path) {
        final IjkMediaPlayer mp = open(new IjkMediaPlayer());
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                prepared();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(p);
                }
                applyKept(mp);
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer p) {
                ended();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer p, int what, int extra) {
                ended();
                return onErrorListener != null && onErrorListener.onError(p, what, extra);
            }
        });
        mp.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mp.setOnSeekCompleteListener(onSeekCompleteListener);
        mp.setOnInfoListener(onInfoListener);
        mp.setDataSource(path);
        mp.prepareAsync();
    }

    public int getCurrentPosition() {
        return (int) position();
    }

    /**
     * -1 until the source is prepared.
     */
    public int getDuration() {
        return (int) duration();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
        if (player() != null) {
            player().setOnBufferingUpdateListener(listener);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
        if (player() != null) {
            player().setOnSeekCompleteListener(listener);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
        if (player() != null) {
            player().setOnInfoListener(listener);
        }
    }
}
