package in.renvalio.Yuki.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.anime.DeleteDownloadConfirmActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.WatchedVideo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.view.SimpleDanmukuView;
import in.renvalio.peterson.misc.DeviceUtils;
import java.io.Serializable;

public class VideoVitamioPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    private SurfaceView mSurface;
    private View mOverlay;
    private View mOverlayHeader;
    private ProgressBar mLoadingIndicator;
    private View opBtn;
    private SeekBar mSeekbar;
    private LinearLayout mInfoContainer;
    private boolean mShowing;
    private String animeId;
    private String episodeId;
    private String currentSourceWording;
    private int currentSectionIndex = 0;
    private int totalLength;
    private long startTime;
    private int epCount;
    private int epNumber;
    private boolean playLocalFile;
    private TextView qualityText;
    private TextView sourceText;
    private View sourceQualityContainer;
    private SimpleDanmukuView simpleDanmukuView;

    private VideoAPI videoAPI;
    private VideoPlayInfo videoPlayInfo;
    private boolean endReached = false;
    final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray;

    //gesture
    private View brightOverlay;
    private View soundOverlay;
    private View progressContainer;


    /**
     * API 18 and above checks for on-screen keys. API 11 to 17 treats a missing permanent menu key
     * as having them. Older versions do nothing.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dimStatusBar(boolean dim) {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        Log.i("player_dev", "I have permanentMenuKey." + hasMenuKey);
        if (Build.VERSION.SDK_INT >= 18) {
            if (dim) {
                if (DeviceUtils.hasSoftKeys(getWindowManager())) { //todo 高版本android手机是否还会有硬件系统键
                    mSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                if (DeviceUtils.hasSoftKeys(getWindowManager())) {
                    mSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (dim) {
                if (!hasMenuKey) {
                    mSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                if (!hasMenuKey) {
                    mSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    /**
     * Called when one section finishes. It moves to the next section, or, after the last one, to
     * the next episode or closes the player.
     */
    private void endReached() {
        //尝试播放下一切片
        ++currentSectionIndex;
        // A null play info or section list counts as the end of playback, not as an error.
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null ||
                videoPlayInfo.getSections().length <= currentSectionIndex) { //播放结束
            endReached = true;
            recordPlayProgress();
            // For local files, the next episode comes only from local downloads. With no next
            // download, the user is offered deletion of the finished video and the player closes.
            if (playLocalFile && videoPlayInfo != null) {
                if (isHashNextLocalEp()) { //有本地下一集
                    selectLocalEp(videoTaskInfoSparseArray.get(epNumber + 1));
                } else { //没有了本地缓存下一集
                    DeleteDownloadConfirmActivity.show(this, videoPlayInfo.getVideoId());
                    finish();
                }
            } else { //播放在线视频
                // Online playback still prefers a downloaded copy of the next episode over
                // streaming it.
                if (epNumber < epCount) { //有下一集
                    if (isHashNextLocalEp()) { //有本地下一集
                        selectLocalEp(videoTaskInfoSparseArray.get(epNumber + 1));
                    } else {
                        selectEp(epNumber + 1);
                    }
                } else {
                    finish();
                }
            }
        } else {
            playSection();
        }
    }

    /**
     * The fade only plays if the view is visible, so an already hidden view does not flash.
     */
    private void fadeOutInfo() {
        if (mInfoContainer.getVisibility() == View.VISIBLE) {
            mInfoContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        uploadEventTrackPlayLog();
        EventBus.getDefault().post(new StopCommand());
        if (simpleDanmukuView != null) {
            simpleDanmukuView.stop();
        }
        handler.removeMessages(13);
        handler.removeMessages(14);
        // Integer division gives one percent of the seekbar. A max below 100 gives 0, and this
        // check skips the save to avoid dividing by zero.
        if (mSeekbar.getMax() / 100 > 0) {
            // Example: max 5000 gives 50 per percent, and progress 3000 gives 60, below 80. Such a
            // partly watched online episode is kept as the last video to resume.
            if (mSeekbar.getProgress() / (mSeekbar.getMax() / 100) < 80) {
                if (!playLocalFile) {
                    WatchedVideo video = new WatchedVideo();
                    video.setVideoPlayInfo(videoPlayInfo);
                    video.setEpId(episodeId);
                    video.setAnimeId(animeId);
                    video.setEpCount(epCount);
                    video.setEpNumber(epNumber);
                    video.setSource(currentSourceWording);
                    video.setWatchedTitle(((TextView) findViewById(R.id.videoTitle)).getText().toString());
                    CachedData userData = new CachedData();
                    userData.setData(video);
                    userData.setUpdatedAt(System.currentTimeMillis());
                    userData.save(DataMgr.getInstance(), "Anime.last.video");
                }
            }
        }

        recordVideoPlayStat();
        setResult(Activity.RESULT_OK);
        try {
            super.finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //发送视频观看时长统计
    private void recordVideoPlayStat() {
        // Only sent when play info exists and the total length is positive. Watch time is the
        // wall-clock milliseconds since startTime, so it includes pauses and loading.
        if (videoPlayInfo != null && totalLength > 0) { //对应视频不为空，并且总时长>0
            long finishTime = System.currentTimeMillis();
            long watchtime = finishTime - startTime;
            videoAPI.videoWatchStat(videoPlayInfo.getVideoId(), totalLength, watchtime, new BaseApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable serializable) {
                    Log.e("####", "recordVideoPlayStat:onApiSuccess");
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    Log.e("####", "recordVideoPlayStat:onApiFailure");
                }
            });
        }
    }


    /**
     * Returns the cached progress for this episode, or 0 when there is no id or no cached entry.
     */
    private long getPlayProgress() {
        String epId = this.episodeId;
        // Local playback may have no episode id, so the video id is used as the cache key instead.
        // In that case videoPlayInfo must be non-null.
        if (TextUtils.isEmpty(epId)) {
	    //用本地视频的videoid当ep的id
            if (!TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                epId = videoPlayInfo.getVideoId();
            }
        }
        if (!TextUtils.isEmpty(epId)) {
            CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.PlayProgress" + epId);
            if (cachedData != null) {
                return (Long) cachedData.getData();
            }
        }
        return 0;
    }


    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * The hide runs through the handler as message 3, so even a delay of 0 hides the info after
     * the current call returns.
     */
    private void hideInfo(int delayTime) {
        handler.sendMessageDelayed(handler.obtainMessage(3, VideoVitamioPlayerActivity.this), delayTime);
    }

    private void hideLoadingTips() {
        hideInfo();
        mLoadingIndicator.setVisibility(View.GONE);
    }

    private void hideGestureContainer() {
        if (soundOverlay.getVisibility() != View.GONE) {
            soundOverlay.startAnimation(AnimationUtils.loadAnimation(VideoVitamioPlayerActivity.this, android.R.anim.fade_out));
            soundOverlay.setVisibility(View.GONE);
        }
        if (brightOverlay.getVisibility() != View.GONE) {
            brightOverlay.startAnimation(AnimationUtils.loadAnimation(VideoVitamioPlayerActivity.this, android.R.anim.fade_out));
            brightOverlay.setVisibility(View.GONE);
        }
        if (progressContainer.getVisibility() != View.GONE) {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(VideoVitamioPlayerActivity.this, android.R.anim.fade_out));
            progressContainer.setVisibility(View.GONE);
        }
    }

    private void hideOverlay(boolean fromUser) {
        if (mShowing) {
            handler.removeMessages(2);
            // The fade is skipped when the user hides the overlay, so it disappears at once.
            if (!fromUser) {
                mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                mOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mOverlayHeader.setVisibility(View.INVISIBLE);
            mOverlay.setVisibility(View.INVISIBLE);
            mShowing = false;
            dimStatusBar(true);
            if (opBtn.getVisibility() == View.VISIBLE) {
                opBtn.setVisibility(View.GONE); //隐藏下一集、列表等按钮
            }
        }
        // Runs even when the overlay was already hidden, so the quality and source picker is
        // always closed.
        hideQualityContainer(); //隐藏清晰度、来源选择
    }

    /**
     * Resets the highlight colours so the labels are white the next time the picker opens.
     */
    private void hideQualityContainer() {
        sourceQualityContainer.setVisibility(View.GONE); //隐藏清晰度、来源选择
        qualityText.setTextColor(getResources().getColor(R.color.White));
        sourceText.setTextColor(getResources().getColor(R.color.White));
        ((TextView) findViewById(R.id.sourcequalityDivider)).setTextColor(getResources().getColor(R.color.White));
    }
}
