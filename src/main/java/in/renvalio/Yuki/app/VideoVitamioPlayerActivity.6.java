package in.renvalio.Yuki.app;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.TimeSnippet;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoAd;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.audio.PauseCommand;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import io.vov.vitamio.widget.VideoView;

/**
 * Full-screen player activity built on the Vitamio VideoView. It plays a video as a list of
 * sections, either streamed or from downloaded files.
 */
public class VideoVitamioPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {


    private VideoView mVideoView;
    private long videoStartTime = -1;

    private LinearLayout mInfoContainer;
    private RelativeLayout adCover;

    private int currentSectionIndex = 0;

    private VideoPlayInfo videoPlayInfo;

    private WebView parseWebView;

    private int epCount;

    private String source;

    //用户是否允许在非wifi网络下播放视频
    private boolean isWifiAllowed;
    //是否播放了广告
    private boolean adPlayed;
    //第一次缓冲
    private boolean firstBuffer;
    private boolean isChecked;
    private int netLowCount;

    private AnimeAPI animeAPI;
    private String animeId;
    private VideoAd currentAd;
    private Ep currentEp;
    private Video currentSelectVideo;
    private String currentSourceWording;
    private DanmukuAPI danmukuAPI;
    private int epNumber;
    private String episodeId;
    private boolean firstLoad;
    private GestureDetector gestureDetector;
    private int keyboardHeight;
    private LocalVideoTaskInfoList localVideoTaskInfoList;
    private ImageView lockBtn;
    private SeekBar mSeekbar;
    private SurfaceView mSurface;
    private View playButton;
    private boolean playLocalFile;
    private ImageView playNext;
    private ViewGroup qualityContainer;
    private TextView qualityText;
    private long startTime;
    private TextView tip;
    private View tipOverlay;
    private String title;
    private int totalLength;
    private VideoAPI videoAPI;
    private int qualityType = 4;
    private boolean allowedMultiplyPlay;
    private boolean mShowing;
    private boolean mLocked;
    private float downloadSpeed;
    private boolean isOpSkiped;
    private boolean isEdSkiped;
    private int GESTURE_FLAG;
    private boolean gestureScrolling;
    int adDuration;
    private final SeekBar.OnSeekBarChangeListener mSeekListener;
    private boolean destroyed;

    public void hideTip() {
        if (tipOverlay.getVisibility() == View.VISIBLE) {
            tipOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        tipOverlay.setVisibility(View.GONE);
    }

    //加载视频详情
    private void loadVideoInfo(){
        // Without a video id no play-info request can be made, so this reports failure code 2 and
        // falls back to parsing the page again.
        if (videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            addPlayerReportFail(2);
            retryVideoParse();
            return;
        }

        String videoid;
        // A video picked by the user takes precedence over the id carried in the current play
        // info.
        if(currentSelectVideo != null) {
            videoid = currentSelectVideo.getId();
        }else{
            videoid = videoPlayInfo.getVideoId();
        }
        videoAPI.loadVideoPlayInfo(videoid, currentSectionIndex, qualityType, String.valueOf(1003), new BaseApiListener<VideoPlayInfo>() {
            @Override
            protected void onApiSuccess(VideoPlayInfo v) {
                // A null response keeps the previous play info, so the relayout below still has
                // sections to work with.
                if (v != null) {
                    videoPlayInfo = v;
                }
                videoStartTime = getPlayProgress();
                // Playback resumes 2 s before the recorded progress, clamped at 0. For example,
                // 90,000 ms resumes at 88,000 and 1,500 resumes at 0. A value of 0 counts as a
                // fresh start in playSection.
                videoStartTime = Math.max(0, videoStartTime - 2000);
                initLayout();
                initPlayer();
                initVideo();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }

    private void showSkip(final long skipTotime, String text) {
        tip.setText(text);
        tip.setTextColor(getResources().getColor(R.color.Orange));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nowTime = skipTotime;
                pauseVideo();
                int index = 0;
                // 找到目标时间所在的分段，并换算成分段内的时间
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    if (!(nowTime > videoPlayInfo.getSections()[i].getDuration() * 1000.0)) {
                        index = i;
                        break;
                    }
                    nowTime -= (long) ((int) videoPlayInfo.getSections()[i].getDuration() * 1000);
                }
                // In the same section a seek is enough. Otherwise the in-section offset goes into
                // videoStartTime so playSection opens the other section at that point.
                if (index == currentSectionIndex) {
                    mVideoView.seekTo(nowTime);
                    showLoadingTips();
                } else {
                    currentSectionIndex = index;
                    videoStartTime = nowTime;
                    playSection();
                }
                tipOverlay.setVisibility(View.GONE);
            }
        });
        tipOverlay.setVisibility(View.VISIBLE);

        // Message 11 carries this activity as obj, so removeCallbacksAndMessages(this) in
        // onDestroy drops it along with the others.
        handler.sendMessageDelayed(handler.obtainMessage(11, this), 5000);
    }

    //判断当前进度是不是在片头片尾的时间戳上
    private void checkSnippet() {
        if(videoPlayInfo != null && videoPlayInfo.getVideoTimeSnippets() != null) {
            for (TimeSnippet timeSnippet : videoPlayInfo.getVideoTimeSnippets()) {
                int nowtime = setOverlayProgress();
                long endtime = timeSnippet.getEndTime();
                // A snippet is active strictly between its start and end. An end of 0 or less
                // leaves it open until the video ends.
                if (nowtime > timeSnippet.getStartTime() && (nowtime < endtime || endtime <= 0)) {
                    String tips;
                    switch (timeSnippet.getEventType()) {
                        case 1:
                            // The flag is set when the tip is offered, not when it is tapped, so
                            // the opening-skip offer shows only while the flag is still false.
                            if (!isOpSkiped && tipOverlay.getVisibility() != View.VISIBLE) {
                                isOpSkiped = true;
                                tips = "点此跳过片头";
                                showSkip(endtime, tips);
                            }
                            break;
                        case 3:
                            if (!isEdSkiped) {
                                // Returning here leaves isEdSkiped false, so the ending offer is
                                // tried again on a later check once the other tip has gone.
                                if (tipOverlay.getVisibility() == View.VISIBLE) {
                                    return;
                                }
                                isEdSkiped = true;
                                tips = "点此跳过片尾";
                                // An end time of 0 means the ending runs to the last frame, so the
                                // tip offers the next episode instead. When epNumber 12 of epCount
                                // 12 is playing, the tip offers to end playback.
                                if (endtime == 0) {
                                    if (epNumber + 1 > epCount) {
                                        tips = "点此结束播放";
                                    } else {
                                        tips = "点此播放下一集";
                                    }
                                }
                                showSkip(endtime, tips);
                            }
                            break;
                    }
                }
            }
        }
    }

    private void checkQuality(){
        if(videoPlayInfo == null || videoPlayInfo.getAvailableQualities() == null){
            return;
        }

        // netLowCount counts consecutive checks with a non-zero downloadSpeed and resets on zero.
        // The switch runs once, on the third such check, guarded by isChecked.
        if(downloadSpeed > 0){
            netLowCount++;
        }else{
            netLowCount = 0;
        }

        if(isChecked == false && netLowCount == 3){
            isChecked = true;
            boolean resolutionLowest = true;
            VideoQuality videoQuality = null;
            for(VideoQuality quality : videoPlayInfo.getAvailableQualities()){
                // A quality whose type is below the current qualityType counts as lower, so any
                // such entry means the lowest quality is not yet in use.
                if(quality.getType() < qualityType){
                    resolutionLowest = false;
                    int minQualityType = quality.getType();
                    videoQuality = quality;
                    if(quality.getType() > minQualityType){
                        minQualityType = quality.getType();
                        videoQuality = quality;
                    }
                    Toast.makeText(getApplicationContext(), "当前网速太低啦，已自动切换到较低清晰度", Toast.LENGTH_LONG).show();
                }
            }
            if(resolutionLowest){
                Toast.makeText(getApplicationContext(), "当前网速太低啦，建议暂停一会儿", Toast.LENGTH_LONG).show();
            }else{
                qualityType = videoQuality.getType();
                TextView tmpText;
                // Each child of qualityContainer is a TextView tagged with its VideoQuality. Only
                // the one matching the new type is highlighted.
                for (int i = 0; i < qualityContainer.getChildCount(); i++) {
                    tmpText = (TextView) qualityContainer.getChildAt(i);
                    tmpText.setTextColor(getResources().getColor(qualityType == ((VideoQuality) tmpText.getTag()).getType() ? R.color.Orange : R.color.White));
                }
                qualityText.setText(videoQuality.getDescription());
                // Progress is saved before pausing and reloading, because loadVideoInfo resumes
                // from getPlayProgress().
                recordPlayProgress();
                if (mVideoView.isPlaying()) {
                    pauseVideo();
                }

                recordQualitySelection();
                loadVideoInfo();
                hideQualityContainer();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent must come first because doCreate reads every extra through getIntent(). A
        // reused activity then starts the new video.
        doCreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate();
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // Any visibility change other than exactly one of these two flags brings the overlay
            // back.
            if (visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && visibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                showOverlay();
            }
        });
        TrackUtil.trackPageView("player");
        ADUtil.getInstance().preparePauseAD(this);
    }

    protected void doCreate() {
        EventBus.getDefault().post(new StopCommand());
        startTime = System.currentTimeMillis();
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        animeId = getIntent().getStringExtra("animeId");
        epCount = getIntent().getIntExtra("epCount", 0);
        epNumber = getIntent().getIntExtra("epNumber", 0);

        // getExtras() is dereferenced directly, so this activity needs an intent that has extras.
        localVideoTaskInfoList = (LocalVideoTaskInfoList) getIntent().getExtras().get("localinfos");
        if (localVideoTaskInfoList != null && localVideoTaskInfoList.getLocalInfos() != null) {
        }

        videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        currentSourceWording = getIntent().getStringExtra("source");
        episodeId = getIntent().getStringExtra("episodeId");
        currentEp = (Ep) getIntent().getExtras().get("EP");
        playLocalFile = getIntent().getBooleanExtra("playLocalFile", false);

        title = getIntent().getStringExtra("title");
        // The quality carried in the play info overrides the default type of 4.
        if (videoPlayInfo != null && videoPlayInfo.getQuality() != null) {
            qualityType = videoPlayInfo.getQuality().getType();
        }
        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
        }

        danmukuAPI = RetrofitAdapter.getInstance().create(DanmukuAPI.class);

        firstLoad = true;

        initLayout();
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.Player);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Measuring stops once a keyboard taller than 100 px has been seen. For example, a
                // 1920 px root, a visible frame of 0..1080 and a 60 px status bar give 780 px, so
                // the keyboard counts as open.
                if (keyboardHeight <= 100) {
                    Rect r = new Rect();
                    root.getWindowVisibleDisplayFrame(r);
                    int screenHeight = root.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - (r.bottom - r.top);
                    int resourceId = getResources().getIdentifier("status_bar_height",
                            "dimen", "android");
                    if (resourceId > 0) {
                        keypadHeight -= getResources().getDimensionPixelSize(resourceId);
                    }
                    if (keypadHeight > 100) {
                        // keyboard is opened
                        keyboardHeight = keypadHeight;
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
            }
        });

        // For local files only the skip snippets are fetched, using section 0 and quality 2. The
        // sections built from local paths are kept.
        if (playLocalFile) {
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, 2, String.valueOf(1003), new BaseApiListener<VideoPlayInfo>() {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    videoPlayInfo.setVideoTimeSnippets(v.getVideoTimeSnippets());
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                }
            });
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initPlayer();

        showOverlay();
        // Message 2 is tagged with this activity, like every message posted here, so onDestroy can
        // remove it.
        handler.sendMessage(handler.obtainMessage(2, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(this) removes only messages whose obj is this activity, which
        // covers all the messages obtained in this class.
        destroyed = true;
        handler.removeCallbacksAndMessages(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 如果是锁屏行为, 不pause
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = kgMgr.inKeyguardRestrictedInputMode();
        // Progress is saved even when the screen is only locking, so a later resume starts from
        // the right place.
        recordPlayProgress();
        if (!isLocked) {
            pauseVideo();
            mSurface.setKeepScreenOn(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果是锁屏行为，不需要重新缓冲
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = kgMgr.inKeyguardRestrictedInputMode();

        // 未播放广告 并且 有广告
        if ((!adPlayed && currentAd != null)) {
            playVideo();
        } else if (!isLocked) {
            showLoadingTips();
            dimStatusBar(true);
            videoStartTime = getPlayProgress();
            videoStartTime = Math.max(0, videoStartTime - 2000);
            if (!allowedMultiplyPlay) {
                initVideo();
            } else {
                mVideoView.seekTo((int) videoStartTime);
            }
        }
    }

    private void showLock() {
        if (!mShowing) {
            lockBtn.setVisibility(View.VISIBLE);
            mShowing = true;
            // A pending hide message is cleared so the lock button always gets a fresh 3 s. A call
            // while it is showing only clears the flag.
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1, this);
            handler.sendMessageDelayed(msg, 3000);
        } else {
            mShowing = false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void parseVideo(final String pageUrl, final String js) {
        parseWebView = new WebView(getApplicationContext());
        parseWebView.addJavascriptInterface(new JavaScriptHandler(), "AndroidUtils");
        parseWebView.getSettings().setJavaScriptEnabled(true);
        parseWebView.loadDataWithBaseURL(pageUrl, js, "text/html", "utf-8", js);
        // Only one parse timeout (message 0, 10 s) is pending at a time.
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0, this), 10000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // While the screen is locked, gesture state is not reset here, though events still
                // reach the detector.
                if (!mLocked) {
                    if (gestureScrolling) {
                        // A horizontal seek gesture is committed on release through the same
                        // listener the seek bar uses.
                        if (GESTURE_FLAG == 1) {
                            mSeekListener.onStopTrackingTouch(mSeekbar);
                        }
                        hideGestureContainer();
                        gestureScrolling = false;
                    }
                    GESTURE_FLAG = 0;
                }
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void pause() {
        pause(false);
    }

    private void pause(boolean log) {
        playButton.setSelected(false);
        pauseVideo(log);
        mSurface.setKeepScreenOn(false);
        EventBus.getDefault().post(new PauseCommand());
    }

    private void pauseVideo() {
        pauseVideo(false);
    }

    private void pauseVideo(boolean log) {
        if (log) {
            Log.d("mzule", "player_pause");
        }
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    private void showProgressTip() {
        // The "resuming from" tip is skipped within the first second, where there is nothing to
        // resume.
        if (mVideoView.getCurrentPosition() > 1000) {
            long time = setOverlayProgress();
            tip.setText("正在从" + millisToString(time, true) + "继续播放");
            tipOverlay.setVisibility(View.VISIBLE);
            handler.sendMessageDelayed(handler.obtainMessage(11, this), 2000);
        }
    }

    private void play() {
        play(false);
    }

    private void play(boolean log) {
        mInfoContainer.setVisibility(View.GONE);
        playVideo(log);
        playButton.setSelected(true);
        mInfoContainer.setVisibility(View.GONE);
        mSurface.setKeepScreenOn(true);
        EventBus.getDefault().post(new PlayCommand(null));
    }

    private void playVideo() {
        playVideo(false);
    }

    private void playVideo(boolean log) {
        if (log) {
            Log.d("mzule", "player_start");
        }
        // 如果没有允许WIFI播放 就暂停
        if (firstBuffer){
            if (!isWifiAllowed && !playLocalFile && !checkWifiPop()) {
                mVideoView.pause();
                return;
            }
            showProgressTip();
        }
        hideAd();
        adCover.setVisibility(View.GONE);
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    private void playSection() {
        hideAd();
        adCover.setVisibility(View.GONE);

        // Only a start from 0 can play an ad. Any resume position marks the ad as already played.
        // When playAd returns false, loading the section is left to the ad path.
        if (videoStartTime <= 0) {
            // 第一次进入 播放AD
            if (!adPlayed) {
                loadAd();
            }
            if (adDuration > 0 && !adPlayed) {
                boolean isNormalPlay = playAd();
                if (!isNormalPlay) {
                    return;
                }
            }
        } else {
            adPlayed = true;
        }

        // Failure code 2 means there is no play info at all. Code 4 means there are no usable
        // sections.
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
            if(videoPlayInfo == null){
                addPlayerReportFail(2);
            }else {
                addPlayerReportFail(4);
            }
            retryVideoParse();
            return;
        }

        if (totalLength == 0) {
            setOverlayProgress();
        }

        // A section index past the end is treated like a missing section.
        if (videoPlayInfo.getSections().length <= currentSectionIndex) {
            addPlayerReportFail(4);
            retryVideoParse();
            return;
        }

        VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];
        if (section == null || TextUtils.isEmpty(section.getVideoUrl())) {
            addPlayerReportFail(4);
            retryVideoParse();
            return;
        }
        // Any throwable from loading closes the player rather than leaving a broken surface.
        try {
            loadVideo();
        }catch (Throwable e){
            e.printStackTrace();
            finish();
        }
    }

    private void selectLocalEp(VideoTaskInfo videoTaskInfo){
        if(videoTaskInfo == null || videoTaskInfo.getVideoPlayInfo() == null){
            return;
        }
        source = "local";
        playLocalFile = true;
        uploadEventTrackPlayLog();

        episodeId = videoTaskInfo.getEpId();
        TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
        if(!TextUtils.isEmpty(title)) {
            // Every occurrence of the old number's digits is replaced. For example, epNumber 3
            // becoming 4 turns "Ep 3" into "Ep 4". epNumber is updated only afterwards, because
            // the replace needs the old value.
            title = title.replace(String.valueOf(epNumber), String.valueOf(videoTaskInfo.getEpNumber().intValue()));
            videoTitle.setText(title);
        }else{
            videoTitle.setVisibility(View.GONE);
        }
        epNumber = videoTaskInfo.getEpNumber();
        showNextEpTips();
        VideoPlayInfo playInfo = new VideoPlayInfo();
        playInfo.setVideoId(videoTaskInfo.getVideoId());
        playInfo.setVideoPageUrl(videoTaskInfo.getVideoPlayInfo().getVideoPageUrl());
        // There is one section per downloaded file. Durations are copied only for indices below
        // the task's section count, and the others keep the default.
        playInfo.setSections(new VideoSection[videoTaskInfo.getFilePathList().size()] );
        for(int i = 0; i < videoTaskInfo.getFilePathList().size(); i++){
            playInfo.getSections()[i] = new VideoSection();
            playInfo.getSections()[i].setVideoUrl((String) videoTaskInfo.getFilePathList().get(i));
            if(videoTaskInfo.getSectionCount().intValue() > i) {
                playInfo.getSections()[i].setDuration(((VideoSectionInfo) videoTaskInfo.getSectionTaskInfos().get(i)).getDuration());
            }
        }
        videoPlayInfo = playInfo;
        playNext();
    }
}
