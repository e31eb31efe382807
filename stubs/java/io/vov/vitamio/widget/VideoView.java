// Stand-in for Vitamio's VideoView: a plain SurfaceView driving a clock-kept MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.util.Map;

/**
 * Each setVideoURI / setMultiplyVideoPath opens a new io.vov.vitamio.MediaPlayer (see there for
 * the clock, the duration and the callbacks). As with a platform VideoView, start, pause and seekTo
 * given before the source is prepared are kept and applied once it is: the prepared listener is
 * called first, then the kept seek, then playback starts if start was the last word. Headers and
 * the buffer size are taken but nothing is fetched. No frame is decoded, so getCurrentFrame
 * returns null. The player is released when the view leaves its window or on suspend().
 */
public class VideoView extends SurfaceView {

    private MediaPlayer player;
    private boolean prepared;
    private boolean targetPlaying;
    private long seekWhenPrepared;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void start() {
        if (prepared) {
            player.start();
        }
        targetPlaying = true;
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
        targetPlaying = false;
    }

    public void seekTo(long msec) {
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * -1 until the source is prepared.
     */
    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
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
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void open(String[] paths) {
        release();
        seekWhenPrepared = 0;
        final MediaPlayer mp = new MediaPlayer(getContext());
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(p);
                }
                if (player != p) {
                    return;
                }
                if (seekWhenPrepared != 0) {
                    p.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (targetPlaying) {
                    p.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                targetPlaying = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                targetPlaying = false;
                return onErrorListener != null && onErrorListener.onError(p, what, extra);
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(p, percent);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(p);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(p, what, extra);
            }
        });
        mp.setDataSource(paths);
        mp.prepareAsync();
    }
}
