// The player stand-ins' shared clock (Vitamio, ijkplayer, Tencent): a position kept by SystemClock.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The position of a player that plays nothing. Once prepared, start() runs it, pause() stops it,
 * moveTo() moves it, and when it reaches the end playback stops and the completion given to the
 * constructor is run. All happens on the main thread, where the players post their callbacks too.
 * <p>
 * Duration: a source lasts the milliseconds given by the system property yuki.player.durationMs
 * (e.g. -Dyuki.player.durationMs=90000), or 24 minutes, the usual length of an episode, when it is
 * unset or unreadable (sourceDuration()).
 * <p>
 * Player and PlayerView are what the Vitamio and ijkplayer players and VideoViews share.
 */
public class PlaybackClock {

    public static final String DURATION_PROPERTY = "yuki.player.durationMs";
    public static final long DEFAULT_DURATION_MS = 24L * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion;

    private boolean prepared;
    private boolean bufferReported;
    private boolean playing;
    private long durationMs;
    private long endMs;
    private long positionMs;
    private long clockStart;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (getPosition() >= endMs) {
                positionMs = endMs;
                playing = false;
                completion.run();
            } else {
                scheduleCompletion();
            }
        }
    };

    public PlaybackClock(Runnable completion) {
        this.completion = completion;
    }

    public static long sourceDuration() {
        Long value;
        try {
            value = Long.getLong(DURATION_PROPERTY);
        } catch (SecurityException e) {
            value = null;
        }
        return value != null && value >= 0 ? value : DEFAULT_DURATION_MS;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A new source: not prepared, stopped at 0, its buffering not yet reported.
     */
    public void reset() {
        prepared = false;
        bufferReported = false;
        playing = false;
        positionMs = 0;
        durationMs = 0;
        endMs = 0;
        handler.removeCallbacks(completionCheck);
    }

    public void setTimes(long durationMs, long endMs) {
        this.durationMs = durationMs;
        this.endMs = endMs;
    }

    public void setPrepared() {
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Runs the clock, from 0 when it stands at the end; false when not prepared or already running.
     */
    public boolean start() {
        if (!prepared || playing) {
            return false;
        }
        if (positionMs >= endMs) {
            positionMs = 0;
        }
        clockStart = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
        return true;
    }

    /**
     * True once after reset(): the first start reports buffering.
     */
    public boolean reportBuffering() {
        if (bufferReported) {
            return false;
        }
        bufferReported = true;
        return true;
    }

    /**
     * Stops the clock where it stands; false when it was not running.
     */
    public boolean pause() {
        if (!playing) {
            return false;
        }
        positionMs = getPosition();
        playing = false;
        handler.removeCallbacks(completionCheck);
        return true;
    }

    /**
     * Pauses, no longer prepared.
     */
    public void stop() {
        pause();
        prepared = false;
    }

    /**
     * Moves the position to msec, kept between 0 and the end.
     */
    public void moveTo(long msec) {
        positionMs = Math.max(0, Math.min(msec, endMs));
        clockStart = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
    }

    public long getPosition() {
        if (!playing) {
            return positionMs;
        }
        return Math.min(endMs, positionMs + SystemClock.uptimeMillis() - clockStart);
    }

    public long getDuration() {
        return prepared ? durationMs : 0;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionCheck);
        handler.postDelayed(completionCheck, Math.max(0, endMs - getPosition()));
    }

    /**
     * The part the Vitamio and ijkplayer players share: a clock-kept player. The first start()
     * after a new source reports an instant buffering (buffered()), each seekTo() is followed by
     * sought() and the end of the source by completed(), all once the main thread runs again.
     * The video has no picture, so its size is 0x0. release() ends the player for good.
     */
    public abstract static class Player {

        protected final PlaybackClock clock = new PlaybackClock(new Runnable() {
            @Override
            public void run() {
                completed();
            }
        });

        private boolean released;

        public void start() {
            if (!clock.start() || !clock.reportBuffering()) {
                return;
            }
            clock.post(new Runnable() {
                @Override
                public void run() {
                    if (clock.isPrepared()) {
                        buffered();
                    }
                }
            });
        }

        public void pause() {
            clock.pause();
        }

        public void seekTo(long msec) {
            if (!clock.isPrepared()) {
                return;
            }
            clock.moveTo(msec);
            clock.post(new Runnable() {
                @Override
                public void run() {
                    if (clock.isPrepared()) {
                        sought();
                    }
                }
            });
        }

        public boolean isPlaying() {
            return clock.isPlaying();
        }

        public long getCurrentPosition() {
            return clock.getPosition();
        }

        public long getDuration() {
            return clock.getDuration();
        }

        public int getVideoWidth() {
            return 0;
        }

        public int getVideoHeight() {
            return 0;
        }

        public void release() {
            clock.stop();
            released = true;
            clock.cancelAll();
        }

        protected boolean isReleased() {
            return released;
        }

        /**
         * Tells the listeners of an instant buffering: started, 100%, ended.
         */
        protected abstract void buffered();

        protected abstract void sought();

        protected abstract void completed();
    }

    /**
     * The VideoView of the Vitamio and ijkplayer stand-ins: a plain SurfaceView driving a new
     * player for each source. As with a platform VideoView, start, pause and seekTo given before
     * the source is prepared are kept and applied once it is: the prepared listener is called
     * first (between prepared() and applyKept()), then the kept seek, then playback starts if
     * start was the last word. The player is released when the view leaves its window.
     */
    public abstract static class PlayerView<P extends Player> extends SurfaceView {

        private P player;
        private boolean prepared;
        private boolean targetPlaying;
        private long seekWhenPrepared;

        protected PlayerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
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

        public int getVideoWidth() {
            return player != null ? player.getVideoWidth() : 0;
        }

        public int getVideoHeight() {
            return player != null ? player.getVideoHeight() : 0;
        }

        protected long position() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        protected long duration() {
            return prepared ? player.getDuration() : -1;
        }

        protected P player() {
            return player;
        }

        /**
         * Releases the player before and drives the one given, with no seek kept.
         */
        protected P open(P player) {
            release();
            seekWhenPrepared = 0;
            this.player = player;
            return player;
        }

        protected void prepared() {
            prepared = true;
        }

        /**
         * The kept seek, then start if start was the last word, unless p is no longer driven.
         */
        protected void applyKept(P p) {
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

        /**
         * Playback completed or failed: start is no longer the last word.
         */
        protected void ended() {
            targetPlaying = false;
        }

        protected void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            prepared = false;
        }

        @Override
        protected void onDetachedFromWindow() {
            release();
            super.onDetachedFromWindow();
        }
    }
}
