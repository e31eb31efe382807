// Stand-in for the player behind Tencent's TVK player API: plays nothing, keeping time with a clock.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.playerController.api.IMediaController;
import com.tencent.qqlive.mediaplayer.playerController.api.UIFactoryCreate;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import io.vov.vitamio.PlaybackClock;

import java.util.ArrayList;

/**
 * Nothing is fetched or decoded, and there is never a pre-roll ad. openMediaPlayer answers once
 * the main thread runs again: onVideoPreparing, then onNetVideoInfo (title = the vid, duration in
 * seconds, the asked definition as the only one, play not limited), then onVideoPrepared with
 * the position at startPositionMs. A video info without a vid gives onError instead. From then on
 * the position is a clock: start() runs it, pause() stops it, seekTo() moves it (onSeekComplete
 * follows), and when it reaches the duration less skipEndMs playback stops and onCompletion is
 * called. The first start() after opening reports an instant buffering through onInfo: 21
 * (buffering starts), 22 (buffering ends), 23 (the first buffer is there). Nothing is rendered,
 * so a capture answers onCaptureImageFailed.
 * <p>
 * Like the real player it carries its own controls: the first open builds the controller of the
 * player UI package (UIFactoryCreate.createMediaController, with a UIconfig set up by initConfig),
 * attaches it to the video view and keeps it told through IMediaController: the video info on
 * open, the net video info, that playback started (InformJustStart), buffering (21, 22), the
 * position when paused, the end (InformPlayComplete) and errors (DealError).
 * <p>
 * Duration: every video lasts PlaybackClock.sourceDuration() (the system property
 * yuki.player.durationMs, or 24 minutes). All callbacks come on the main thread.
 */
class ClockMediaPlayer implements TVK_IMediaPlayer {

    static final int INFO_BUFFERING_START = 21;
    static final int INFO_BUFFERING_END = 22;
    static final int INFO_FIRST_BUFFERED = 23;
    static final int ERROR_NO_VIDEO = 1;
    static final int CAPTURE_NO_FRAME = 1;

    private final TVK_PlayerVideoView videoView;

    private IMediaController controller;
    private String vid;
    private boolean startReported;

    private int session;
    private int captureId;

    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnVideoPreparingListener onVideoPreparingListener;
    private OnVideoPreparedListener onVideoPreparedListener;
    private OnNetVideoInfoListener onNetVideoInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnCaptureImageListener onCaptureImageListener;

    private final PlaybackClock clock = new PlaybackClock(new Runnable() {
        @Override
        public void run() {
            TVK_SDKMgr.log("play complete at " + clock.getPosition() + " ms");
            if (controller != null) {
                controller.upDatePlayTime((int) clock.getPosition());
                controller.InformPlayComplete(vid);
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(ClockMediaPlayer.this);
            }
        }
    });

    ClockMediaPlayer(TVK_PlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, final TVK_PlayerVideoInfo videoInfo,
                                final String definition, final long startPositionMs, final long skipEndMs) {
        stop();
        if (controller == null) {
            UIconfig config = new UIconfig();
            config.initConfig();
            controller = UIFactoryCreate.createMediaController(context, config);
            if (controller != null) {
                controller.attachTo(videoView, this);
            }
        }
        vid = videoInfo == null ? null : videoInfo.getVid();
        if (controller != null && videoInfo != null) {
            controller.SetVideoInfo(userInfo, videoInfo);
        }
        final int opened = session;
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (opened != session) {
                    return;
                }
                String vid = videoInfo == null ? null : videoInfo.getVid();
                if (TextUtils.isEmpty(vid)) {
                    if (controller != null) {
                        controller.DealError(0, ERROR_NO_VIDEO, 0, "no vid", null);
                    }
                    if (onErrorListener != null) {
                        onErrorListener.onError(ClockMediaPlayer.this, 0, ERROR_NO_VIDEO, 0, "no vid", null);
                    }
                    return;
                }
                TVK_SDKMgr.log("open vid " + vid);
                if (onVideoPreparingListener != null) {
                    onVideoPreparingListener.onVideoPreparing(ClockMediaPlayer.this);
                }
                if (opened != session) {
                    return;
                }
                long durationMs = PlaybackClock.sourceDuration();
                clock.setTimes(durationMs, Math.max(0, durationMs - Math.max(0, skipEndMs)));
                clock.moveTo(startPositionMs);
                TVK_NetVideoInfo netInfo = netVideoInfo(vid, definition, durationMs);
                if (controller != null) {
                    controller.SetNetVideoInfo(netInfo);
                }
                if (onNetVideoInfoListener != null) {
                    onNetVideoInfoListener.onNetVideoInfo(ClockMediaPlayer.this, netInfo);
                }
                if (opened != session) {
                    return;
                }
                clock.setPrepared();
                startReported = false;
                if (onVideoPreparedListener != null) {
                    onVideoPreparedListener.onVideoPrepared(ClockMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!clock.start()) {
            return;
        }
        if (!startReported && controller != null) {
            startReported = true;
            controller.InformJustStart(false);
        }
        if (!clock.reportBuffering()) {
            return;
        }
        final int started = session;
        clock.post(new Runnable() {
            @Override
            public void run() {
                int[] infos = {INFO_BUFFERING_START, INFO_BUFFERING_END, INFO_FIRST_BUFFERED};
                for (int what : infos) {
                    if (started != session) {
                        return;
                    }
                    if (controller != null && what != INFO_FIRST_BUFFERED) {
                        controller.buffering(what);
                    }
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(ClockMediaPlayer.this, what, null);
                    }
                }
            }
        });
    }

    @Override
    public void pause() {
        if (clock.pause() && controller != null) {
            controller.upDatePlayTime((int) clock.getPosition());
        }
    }

    @Override
    public void seekTo(int positionMs) {
        if (!clock.isPrepared()) {
            return;
        }
        clock.moveTo(positionMs);
        final int sought = session;
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (sought == session && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(ClockMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Ends the open video; callbacks still on their way for it are dropped.
     */
    @Override
    public void stop() {
        if (clock.isPrepared()) {
            TVK_SDKMgr.log("stop at " + getCurrentPostion() + " ms");
        }
        session++;
        clock.reset();
        clock.cancelAll();
    }

    @Override
    public void stop(boolean keepLastFrame) {
        stop();
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean isContinuePlaying() {
        return clock.isPlaying();
    }

    @Override
    public long getCurrentPostion() {
        return clock.getPosition();
    }

    @Override
    public long getDuration() {
        return clock.getDuration();
    }

    @Override
    public int getBufferPercent() {
        return clock.isPrepared() ? 100 : 0;
    }

    /**
     * Nothing is drawn, so there is no picture to scale or move.
     */
    @Override
    public void setVideoScaleParam(int sizeType, int width, float scale) {
    }

    @Override
    public void setXYaxis(int param) {
    }

    @Override
    public int captureImageInTime(int width, int height) throws IllegalAccessException {
        final int id = ++captureId;
        final int captured = session;
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (captured == session && onCaptureImageListener != null) {
                    onCaptureImageListener.onCaptureImageFailed(ClockMediaPlayer.this, id, CAPTURE_NO_FRAME);
                }
            }
        });
        return id;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        onVideoPreparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        onVideoPreparedListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        onNetVideoInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        onCaptureImageListener = listener;
    }

    /**
     * There is never a pre-roll ad, so this listener is never called.
     */
    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
    }

    private static TVK_NetVideoInfo netVideoInfo(String vid, String definition, long durationMs) {
        TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
        defn.setmDefn(definition == null ? "" : definition);
        defn.setmDefnName(definition == null ? "" : definition);
        ArrayList<TVK_NetVideoInfo.DefnInfo> definitions = new ArrayList<TVK_NetVideoInfo.DefnInfo>();
        definitions.add(defn);
        TVK_NetVideoInfo info = new TVK_NetVideoInfo();
        info.setmTitle(vid);
        info.setDuration((int) (durationMs / 1000));
        info.setCurDefinition(defn);
        info.setDefinitionList(definitions);
        return info;
    }
}
