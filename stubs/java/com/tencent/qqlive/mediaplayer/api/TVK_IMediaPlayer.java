// Stand-in for Tencent's TVK player API's TVK_IMediaPlayer: the player and its listeners.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Times are in milliseconds. See TVK_MediaPlayerFactory for how the stand-in player behaves.
 */
public interface TVK_IMediaPlayer {

    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
                         String definition, long startPositionMs, long skipEndMs);

    void start();

    void pause();

    void seekTo(int positionMs);

    void stop();

    void stop(boolean keepLastFrame);

    void release();

    boolean isContinuePlaying();

    long getCurrentPostion();

    long getDuration();

    int getBufferPercent();

    void setVideoScaleParam(int sizeType, int width, float scale);

    void setXYaxis(int param);

    /**
     * Answers through OnCaptureImageListener; returns the id the answer carries.
     */
    int captureImageInTime(int width, int height) throws IllegalAccessException;

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object extra);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detail, Object info);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer player);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(TVK_IMediaPlayer player, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer player, int id, int errCode);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long durationMs);
    }

    interface OnControllerClickListener {
        void OnAttationClick(TVK_PlayerVideoInfo videoInfo);

        void OnBackClick(TVK_PlayerVideoInfo videoInfo);

        void OnCacheClick(TVK_PlayerVideoInfo videoInfo);
    }
}
