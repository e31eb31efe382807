package in.renvalio.Yuki.app;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.widget.VerticalSeekbar;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.PlayerTip;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.PlayerTipDao;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoParseMonitorThread;
import in.renvalio.Yuki.misc.YukiLogger;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * Full-screen episode player built on the Vitamio VideoView. It handles buffering tips, the
 * retry-on-error chain, screen lock, volume and brightness overlays, episode picking and an ad on
 * completion.
 */
public class VideoVitamioPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    private SurfaceView mSurface;
    private SurfaceHolder mSurfaceHolder;
    private VideoView mVideoView;
    private View mOverlay;
    private View mOverlayHeader;
    private View progressContainer;
    private TextView progressText, progressSkip;
    private ImageView playNext;
    private GestureDetector gestureDetector;
    private boolean mShowing;
    private boolean mLocked;
    private TextView mTime, mInfo, mLength;
    private LinearLayout mInfoContainer;
    private LinearLayout loadingCon;
    private ProgressBar mLoadingIndicator;
    private TextView countdownText;
    private View countdownView;
    /**
     * Set at each buffering start.
     */
    private long startBufferTime;
    private float downloadSpeed;
    private boolean isOpSkiped;
    private boolean isEdSkiped;
    private View tipOverlay;
    private ImageView closeTip;
    private TextView tip;
    /**
     * True from initLayout() until the first buffering end; gates the one-time loading tips and
     * danmaku start.
     */
    private boolean firstBuffer;
    private ImageView lockBtn;//ui
    private ImageView batteryStatusIcon, networkStatus;
    private TextView timeIndicator;
    private View lockOverlay, lockOverlayRight, lockProgressBar, loadingOverlay;
    private SeekBar lockProgressSeekbar;
    private TextView lockProgressText;
    private View epContainer;
    private TextView epBtn;
    private GridLayout epLayout;
    private View opSpot;
    private View opBtn;
    private String source;
    private View nextPopView;
    private View wifiPopView;
    private VideoPlayInfo videoPlayInfo;
    private ImageView playersure, playercancel;
    private ImageView wifisure, wificancel;
    private boolean isWifiAllowed;
    private boolean adPlayed;
    private String animeId;
    private String episodeId;
    private String title; // 标题
    private boolean playLocalFile;
    private int epNumber, epCount;
    private View playButton;
    private TextView qualityText, sourceText;
    private ViewGroup qualityContainer, sourceContainer;
    private View sourceQualityContainer;
    private ImageView screenShotBtn;
    private int retryCurrentPlaySectionIndex = 0;
    private int qualityType = 4;
    /**
     * -1 until an error stores the seekbar position here.
     */
    private long videoStartTime = -1;
    private VideoParseMonitorThread videoParseMonitorThread;
    private VideoAPI videoAPI;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    private ImageView operateTips;
    private long videoPlaySmoothnessCheckPoint;//用于校验视频是否卡住：每10秒看一次播放时间
    private View soundOverlay;
    private View brightOverlay;
    private VerticalSeekbar soundBar;
    private VerticalSeekbar brightBar;
    private boolean isInitLoding;
    private boolean isModifyProgress;

    // 当前的视频播放的 Section
    private int currentSectionIndex = 0;
    private boolean endReached = false;

    /**
     * Counts play-info re-fetches after errors; at most one before giving up.
     */
    private int retryTime;
    /**
     * Counts same-URL retries; one is allowed before escalating, then it resets.
     */
    private int retryPlayTime;

    /**
     * Resets the per-play flags and start time before inflating, then binds every view and
     * listener; views are null until this runs.
     */
    private void initLayout() {
        firstBuffer = true;
        playtime = System.currentTimeMillis();
        isOpSkiped = false;
        isEdSkiped = false;
        setContentView(R.layout.activity_video_vitamio_player);
        adPlace = ((RelativeLayout) findViewById(R.id.ad_place));
        adCover = ((RelativeLayout) findViewById(R.id.ad_cover));
        adClose = ((ImageView) findViewById(R.id.ad_close));
        mOverlayHeader = findViewById(R.id.player_overlay_header);
        mOverlay = findViewById(R.id.player_overlay);
        lockBtn = ((ImageView) findViewById(R.id.lock_btn));
        epContainer = findViewById(R.id.epContainer);
        epContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epContainer.setVisibility(View.GONE);
            }
        });
        epContainer.setVisibility(View.GONE);
        epLayout = ((GridLayout) findViewById(R.id.epLayout));
        epBtn = ((TextView) findViewById(R.id.epBtn));
        findViewById(R.id.closeEp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epContainer.setVisibility(View.GONE);
            }
        });

        lockOverlay = findViewById(R.id.lockon_overlay);
        lockOverlay.setVisibility(View.GONE);
        lockOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lock overlay halves perform the same unlock, including dropping any queued
                // message 9; keep them in step.
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    lockOverlay.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    handler.removeMessages(9);
                }
            }
        });

        lockOverlayRight = findViewById(R.id.lockon_overlay_right);
        lockOverlayRight.setVisibility(View.GONE);
        lockOverlayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    lockOverlay.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                    handler.removeMessages(9);
                }
            }
        });
        opSpot = findViewById(R.id.opSpot);
        opSpot.setVisibility(View.GONE);
        opBtn = findViewById(R.id.opBtn);
        opBtn.setVisibility(View.GONE);
        tipOverlay = findViewById(R.id.tipOverlay);
        closeTip = ((ImageView) findViewById(R.id.closeTip));
        tip = ((TextView) findViewById(R.id.skipText));
        tipOverlay.setVisibility(View.GONE);
        closeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipOverlay.setVisibility(View.GONE);
            }
        });
        loadingOverlay = findViewById(R.id.loadingOverlay);
        final TextView loadingtiptext = ((TextView) findViewById(R.id.loadingTipText));
        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable
                .player_anime_loading);
        ImageView dance = (ImageView) loadingOverlay.findViewById(R.id.dancePudding);
        dance.setImageDrawable(animation);
        // AnimationDrawable.start() may do nothing before the view is attached, so the start is
        // posted 100 ms later.
        dance.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        }, 100);
        // Tips are looked up by current Unix time in seconds.
        PlayerTip playerTip = new PlayerTipDao(this).getForTime(System.currentTimeMillis() / 1000);
        if (playerTip != null) {
            Log.d("mzulev5", "Tip:" + playerTip.getMsg());
            loadingtiptext.setText(playerTip.getMsg());
            loadingtiptext.setTextColor(getResources().getColor(R.color.LightGray));
        }
        loadingCon = ((LinearLayout) findViewById(R.id.LoadingCon));

        // firstBuffer was set to true at the top of this method, so every layout init starts a
        // parse monitor thread. The first buffering start interrupts it.
        if (firstBuffer) {
            TextView tip = getPlayTipTextView();
            tip.setText("开始解析视频...");
            videoParseMonitorThread = new VideoParseMonitorThread(this, episodeId, epCount);
            videoParseMonitorThread.start();
            loadingCon.addView(tip);
        }

        findViewById(R.id.loadNaviBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countdownText = (TextView) findViewById(R.id.countdown_text);
        countdownView = findViewById(R.id.countdown_overlay);
        countdownView.setVisibility(View.GONE);

        soundOverlay = findViewById(R.id.sound_overlay);
        brightOverlay = findViewById(R.id.bright_overlay);
        soundBar = (VerticalSeekbar) findViewById(R.id.soundBar);
        brightBar = (VerticalSeekbar) findViewById(R.id.brightnessBar);
        soundOverlay.setVisibility(View.GONE);
        brightOverlay.setVisibility(View.GONE);

        soundBar.setMax(100);
        // Brightness uses 0–80 steps while volume uses 0–100; code that maps bar values must use
        // the matching max.
        brightBar.setMax(80);
        //顶部show seek bar
        lockProgressBar = findViewById(R.id.lock_progress_overlay);
        lockProgressSeekbar = ((SeekBar) findViewById(R.id.lock_bar));
        lockProgressText = ((TextView) findViewById(R.id.lock_text));
        lockProgressBar.setVisibility(View.GONE);
        playButton = findViewById(R.id.play);
        // 播放时间按钮
        mTime = ((TextView) findViewById(R.id.player_overlay_time));
        // 视频时间长度
        mLength = ((TextView) findViewById(R.id.player_overlay_length));
        // 说明性文字
        mInfo = ((TextView) findViewById(R.id.player_overlay_info));
        mInfoContainer = (LinearLayout) findViewById(R.id.player_overlay_info_container);
        mLoadingIndicator = ((ProgressBar) findViewById(R.id.loading_progress_bar));
        qualityText = ((TextView) findViewById(R.id.QualityText));
        qualityContainer = ((ViewGroup) findViewById(R.id.QualityContainer));
        sourceText = ((TextView) findViewById(R.id.SourceText));
        sourceContainer = ((ViewGroup) findViewById(R.id.SourceContainer));
        sourceQualityContainer = findViewById(R.id.sourcequalityContainer);
        sourceQualityContainer.setVisibility(View.GONE);
        progressContainer = findViewById(R.id.progressOverlay);
        progressText = ((TextView) findViewById(R.id.progressText));
        progressSkip = ((TextView) findViewById(R.id.progressSkip));
        playNext = ((ImageView) findViewById(R.id.playNext));
        operateTips = ((ImageView) findViewById(R.id.operation_tips));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Volume is scaled to the 0–100 range of soundBar with integer division. For example, 7 of
        // 15 gives 46.
        soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);
        gestureDetector = new GestureDetector(this, new GestureControlListener());
        networkStatus = ((ImageView) findViewById(R.id.NetworkStatus));
        batteryStatusIcon = ((ImageView) findViewById(R.id.BatteryStatusIcon));
        timeIndicator = ((TextView) findViewById(R.id.TimeIndicator));
        nextPopView = ((View) findViewById(R.id.next_popup_overlay));
        wifiPopView = ((View) findViewById(R.id.wifi_overlay));
        nextPopView.setVisibility(View.GONE);
        wifiPopView.setVisibility(View.GONE);
        playersure = (ImageView) findViewById(R.id.player_sure);
        playersure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("player", "ep.next");
                if (playLocalFile) {
                    // A local session plays the next episode from its download when one is stored
                    // under epNumber + 1, otherwise from the network.
                    VideoTaskInfo videoTaskInfo = videoTaskInfoSparseArray.get(epNumber + 1);
                    if (videoTaskInfo != null) {
                        selectLocalEp(videoTaskInfo);
                    } else {
                        selectEp(epNumber + 1);
                    }
                } else {
                    selectEp(epNumber + 1);
                }
                showOverlay(1000);
                nextPopView.setVisibility(View.GONE);
            }
        });
        playercancel = (ImageView) findViewById(R.id.player_cancel);
        playercancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextPopView.getVisibility() == View.VISIBLE)
                    nextPopView.setVisibility(View.GONE);
            }
        });
        wifisure = (ImageView) findViewById(R.id.wifi_sure);
        wifisure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWifiAllowed = true;
                play(true);
                wifiPopView.setVisibility(View.GONE);
            }
        });
        wificancel = (ImageView) findViewById(R.id.wifi_cancel);
        wificancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // && binds tighter than ||, so the episode button hides when a local source has no local
        // task list, or whenever epCount is 0.
        if ("local".equals(source) && (localVideoTaskInfoList == null || localVideoTaskInfoList.getLocalInfos() == null)
                || epCount == 0) {
            epBtn.setVisibility(View.GONE);
            epContainer.setVisibility(View.GONE);
        }
        // Next-episode is offered only for 0 < epNumber < epCount. With epCount 12, episode 12
        // gets no button.
        if (epNumber > 0 && epNumber < epCount) {
            playNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextPop();
                }
            });
            playNext.setVisibility(View.VISIBLE);
        } else {
            playNext.setVisibility(View.GONE); // 下一集
        }

        epBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEpShowing is flipped before toggleEpContainer(), which runs after the new value
                // is set.
                if (!mEpShowing) {
                    mEpShowing = true;
                    toggleEpContainer();
                } else {
                    mEpShowing = false;
                    toggleEpContainer();
                }
            }
        });

        TextView originalUrlTextView = (TextView) findViewById(R.id.original_url);
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setText("" + videoPlayInfo.getVideoPageUrl());
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }
        TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
        if (!TextUtils.isEmpty(title)) {
            videoTitle.setText(title);
        } else {
            videoTitle.setVisibility(View.GONE);
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    TrackUtil.trackEvent("player", "pause");
                    showAd();
                    pause(true);
                } else {
                    TrackUtil.trackEvent("player", "play");
                    play(true);
                }
            }
        });
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    // mShowing is cleared before showOverlay(), so unlocking always brings the
                    // overlay back.
                    mShowing = false;
                    lockProgressBar.setVisibility(View.GONE);
                    showOverlay();
                } else {
                    lockBtn.setSelected(true);
                    // Locking cancels pending messages 1 and 4 and hides the overlay while mLocked
                    // is still false; mLocked is set last.
                    handler.removeMessages(1);
                    handler.removeMessages(4);
                    hideOverlay(false);
                    mLocked = true;
                    TrackUtil.trackEvent("player", "screen.lock");
                }
            }
        });
        mSurface = ((SurfaceView) findViewById(R.id.player_surface));
        // The layout view behind player_surface must be a Vitamio VideoView, or this cast throws.
        mVideoView = (VideoView) mSurface;
        mVideoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // This is an exact match on the whole visibility bitmask: any other flag set
                // alongside 2 takes the false branch.
                if (i == 2) {
                    changeSurfaceSize(true);
                } else {
                    changeSurfaceSize(false);
                }
            }
        });
        // 1024 * 1024 * 2 = 2,097,152 bytes of player buffer.
        mVideoView.setBufferSize(1024 * 1024 * 2);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The first completion plays the ad. endReached() runs only once adPlayed is set,
                // so completion may fire twice per episode.
                if (adPlayed) {
                    endReached();
                } else {
                    playAd();
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering start records the time, and if the player is still running it
                    // hides the tips and overlay. The first time, it adds the three progress lines
                    // and stops the parse monitor thread. It then pauses the video until buffering
                    // ends.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                        startBufferTime = System.currentTimeMillis();
                        if (mp.isPlaying()) {
                            hideLoadingTips();
                            hideOverlay(false);
                        }
                        firstLoad = false;
                        if (firstBuffer) {
                            TextView tip = getPlayTipTextView();
                            tip.setText("视频解析成功.");
                            loadingCon.addView(tip);
                            TextView tip2 = getPlayTipTextView();
                            tip2.setText("开始准备播放...");
                            loadingCon.addView(tip2);
                            TextView tip3 = getPlayTipTextView();
                            tip3.setText("开始缓冲");
                            loadingCon.addView(tip3);
                            if (videoParseMonitorThread != null) {
                                videoParseMonitorThread.interrupt();
                            }
                        }
                        // Removing 6 and 8 before posting a new 8 keeps exactly one pending
                        // 10-second check. The position saved next is what that check compares
                        // against.
                        handler.removeMessages(6);
                        handler.removeMessages(8);
                        handler.sendMessageDelayed(handler.obtainMessage(8, this), 1000 * 10);
                        videoPlaySmoothnessCheckPoint = mp.getCurrentPosition();
                        showLoadingTips();
                        pauseVideo();

                        break;
                    }
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                        // Buffering end is classified once per cause. The initial load and a user
                        // seek (isModifyProgress) report load duration, and their flags are
                        // one-shot. Any other stall counts as lag and triggers checkQuality().
                        if (isInitLoding) {
                            isInitLoding = false;
                            addPlayerReportLoadDuration();
                        } else {
                            if (isModifyProgress) {
                                isModifyProgress = false;
                                addPlayerReportLoadDuration();
                            } else {
                                addPlayerReportLag();
                                checkQuality();
                            }
                        }
                        handler.removeMessages(8);
                        play(true);
                        // Only the first buffering end starts danmaku and removes the loading
                        // overlay; firstBuffer stays false afterwards.
                        if (firstBuffer) {
                            firstBuffer = false;
                            initDanmaku();
                            loadingOverlay.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED: {
                        // The rate arrives in extra and is kept for the buffering text, which
                        // labels it kb/s.
                        downloadSpeed = extra;
                        break;
                    }
                    default:
                        break;
                }
                updateOverlayPausePlay();
                return true;
            }
        });
        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // A zero rate is shown as 10, so the text never reads "0.0 kb/s" before the first
                // rate event. Example: "正在努力加载> < 10.0 kb/s 35%".
                if (downloadSpeed == 0.0f) {
                    downloadSpeed = 10f;
                }
                if (firstBuffer) {
                    // While the first load is on screen, the last line ("开始缓冲") is overwritten
                    // with the percentage. A single child is left alone, so the parse line is
                    // never replaced.
                    if (loadingOverlay.getVisibility() == View.VISIBLE && loadingCon.getChildCount() > 1 &&
                            loadingCon.getChildAt(loadingCon.getChildCount() - 1) instanceof
                                    TextView) {
                        ((TextView) loadingCon.getChildAt(loadingCon.getChildCount() - 1)).setText("缓冲进度" +
                                percent + "%");

                    }
                }

                // Local files show only the percentage, since no download rate applies.
                String ffrix = "";
                if (!playLocalFile) {
                    ffrix = Float.toString(downloadSpeed) + " kb/s ";
                }
                mInfo.setText("正在努力加载> < " + ffrix + percent + "%");
            }
        });
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Playback resumes as soon as any seek completes, including seeks made while
                // paused.
                mp.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, int extra) {
                Log.e("####", "onError:" + what);
                if (playLocalFile) {
                    Toast.makeText(getApplicationContext(), "本地视频文件已损坏~", Toast.LENGTH_LONG).show
                            ();
                } else {
                    // On error, the seekbar position is kept first so any retry can seek back to
                    // it. The first error of a cycle reloads the same section URL and headers and
                    // seeks back. retryPlayTime caps this at one try before escalating.
                    videoStartTime = mSeekbar.getProgress(); // 记录上次播放
                    if (retryPlayTime < 1 && currentSectionIndex < videoPlayInfo.getSections().length) {
                        VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];
                        setVideoURI(Uri.parse(section.getVideoUrl()), section.getHeaders());
                        mVideoView.seekTo(mSeekbar.getProgress());
                        retryPlayTime++;
                    } else {
                        // Escalation resets the same-URL counter, so the next error after a
                        // successful re-fetch again gets one plain retry first.
                        retryPlayTime = 0;
                        addPlayerReportFail(1);
                        uploadEventTrackPlayLog();// 上报播放失败日志
                        int id;
                        // what 200 selects the invalid-progressive-playback message, everything
                        // else the generic one. Strings are looked up by name at runtime, so
                        // renaming those resources changes the id logged below.
                        if (what == 200) {
                            id = getResources().getIdentifier
                                    ("VideoView_error_text_invalid_progressive_playback", "string", getPackageName());
                        } else {
                            id = getResources().getIdentifier
                                    ("VideoView_error_text_unknown", "string", getPackageName());

                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(animeId).append(",").append(epNumber).append("话").append(",");
                        sb.append("section ").append(currentSectionIndex);
                        sb.append(" ,url is ");
                        sb.append(videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl());
                        YukiLogger.log("Play", "发生播放错误,错误代码是" + id + ",".concat(sb.toString()));
                        // retryTime allows one re-fetch of play info per activity. A second
                        // escalation gives up. It bumps a cached counter under
                        // "forbidden.source.<episodeId>.<source>", starting at 1 when absent, then
                        // closes the player.
                        if (retryTime >= 1) {
                            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG)
                                    .show();
                            Integer minutes = (Integer) CacheUtil.readCache("forbidden.source." + episodeId + "." +
                                    "" + source, 300000L);
                            if (minutes == null) {
                                CacheUtil.saveData("forbidden.source." + episodeId + "." + source, 1);
                            } else {
                                CacheUtil.saveData("forbidden.source." + episodeId + "." + source, minutes + 1);
                            }
                            finish();
                        } else {
                            retryTime++;
                            // On success, the new play info replaces the old one and the failing
                            // section index is stored in retryCurrentPlaySectionIndex before
                            // initVideo(). Then playback seeks to the old seekbar position. Any
                            // API failure reports fail code 2 and closes the player.
                            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, qualityType, String.valueOf(1003),
                                    new BaseApiListener<VideoPlayInfo>() {
                                @Override
                                protected void onApiSuccess(VideoPlayInfo videoPlayInfo) {
                                    VideoVitamioPlayerActivity.this.videoPlayInfo = videoPlayInfo;
                                    retryCurrentPlaySectionIndex = currentSectionIndex;
                                    initVideo();
                                    mVideoView.seekTo(mSeekbar.getProgress());
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                                    addPlayerReportFail(2);
                                    Toast.makeText(getApplicationContext(),
                                            "获取视频信息失败", Toast
                                                    .LENGTH_LONG).show();
                                    finish();

                                }
                            });
                        }


                    }
                }
                // Every error path reports the error as handled to the player.
                return true;
            }
        });

        mSurfaceHolder = mSurface.getHolder();

        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);

        mSeekbar = ((SeekBar) findViewById(R.id.player_overlay_seekbar));
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);

        findViewById(R.id.backText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        screenShotBtn = (ImageView) findViewById(R.id.screenShot);
        screenShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenShot();
            }
        });
        // Tapping the source URL hands the same play info, episode and title to the web player and
        // closes this one.
        if (!TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), WebVideoActivity.class);
                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                    intent.putExtra("episodeId", episodeId);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }

        initPopView();
        initGestureTips();
        initEpContainer();
        highlightEp(epNumber);
        epLayout.setVerticalScrollbarPosition(300);

        // The scroll is posted so it runs after layout has measured the episode grid; it moves 800
        // px down.
        epContainer.post(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollEp = (ScrollView) findViewById(R.id.scrollEp);
                scrollEp.scrollTo(0, 800);
            }
        });

    }

    private boolean firstLoad;
    private RelativeLayout adPlace;

    private boolean mEpShowing;
    private RelativeLayout adCover;
    private ImageView adClose;

    /**
     * Downloaded tasks keyed by episode number, read for epNumber + 1 when moving to the next
     * local episode.
     */
    final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray;
    private final SeekBar.OnSeekBarChangeListener mSeekListener;
    private long playtime;
    private SeekBar mSeekbar;
    private LocalVideoTaskInfoList localVideoTaskInfoList;

}
