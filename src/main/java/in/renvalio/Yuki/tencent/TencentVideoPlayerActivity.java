package in.renvalio.Yuki.tencent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.widget.VerticalSeekbar;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.TimeSnippet;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.DateUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.view.SimpleDanmukuView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.DeviceUtils;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements the emotion panel's click callback so a picked emotion is appended to the danmaku
 * input. Most playback flags and handler message codes are declared further down, next to the
 * methods that use them.
 */
public class TencentVideoPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    /**
     * Created in initPlayer from the surface view below; when the factory returns null, onCreate
     * returns before any view is built.
     */
    private TVK_IMediaPlayer mPlayer;
    private TVK_PlayerVideoView mPlayerView;
    /**
     * Built in initVideoInfo and passed to every openMediaPlayer call made by startVideoPlay.
     */
    private TVK_UserInfo mUserinfo;
    private TextView videoTitle;
    private View mOverlayHeader;
    private View mOverlay;
    private ImageView playButton;
    /**
     * Works in whole seconds: initSeekbar sets its max to the duration divided by 1000, updates
     * divide milliseconds by 1000, and seeks multiply the progress back by 1000.
     */
    private SeekBar mSeekBar;
    private TextView mTime;
    private TextView mLength;
    /**
     * Its selected state mirrors mLocked; the lock button's click handler sets both together.
     */
    private View lockBtn;
    private View screenShotBtn;
    private ImageView playNext;
    private View soundOverlay;
    private View brightOverlay;
    private VerticalSeekbar soundBar;
    private VerticalSeekbar brightBar;
    private AudioManager audioManager;
    /**
     * Shown during a horizontal seek gesture; progressText holds target/total time and
     * progressSkip the signed number of seconds moved since the finger went down.
     */
    private View progressContainer;
    private TextView progressText;
    private TextView progressSkip;
    /**
     * The lock overlays and lock progress bar replace the normal control overlay while mLocked is
     * true; lockProgressSeekbar uses the same seconds scale as mSeekBar.
     */
    private View lockOverlay;
    private View lockOverlayRight;
    private View lockProgressBar;
    private SeekBar lockProgressSeekbar;
    private TextView lockProgressText;
    /**
     * Full-screen loading view, hidden by the first end-of-load info event or by pre-ad prepared,
     * and made visible again by reset.
     */
    private View loadingOverlay;
    /**
     * Holds the step lines made by getPlayTipTextView; the buffering handler rewrites its last
     * line with the buffer percentage.
     */
    private LinearLayout loadingCon;
    private ProgressBar mLoadingIndicator;
    private TextView mInfo;
    /**
     * Small bubble for loading and next-episode messages; showInfo makes it visible and
     * hideLoadingTips hides it.
     */
    private LinearLayout mInfoContainer;
    /**
     * Episode grid panel toggled by epBtn; mEpShowing tracks whether it is open.
     */
    private View epContainer;
    private GridLayout epLayout;
    private TextView epBtn;
    private View tipOverlay;
    private ImageView closeTip;
    private TextView tip;
    private TextView qualityText;
    private TextView sourceText;
    private ViewGroup qualityContainer;
    private ViewGroup sourceContainer;
    private View sourceQualityContainer;

    private GestureDetector gestureDetector;
    private AnimeAPI animeAPI;
    //ep操作
    private String animeId; //Anime的id
    /**
     * Preferred key for the saved play progress; getPlayProgress and recordPlayProgress fall back
     * to the play info's video id when it is empty. selectEp replaces it with the id of the loaded
     * Ep.
     */
    private String episodeId;
    private int epCount; //一共几话
    private int epNumber; //当前是第几话
    private Ep ep;//当前Ep对象
    /**
     * Shown in the header; selectEp rewrites it by replacing the text of the old episode number
     * with the new one.
     */
    private String title;
    //处理弹幕
    private boolean danmakuLoaded;
    private SimpleDanmukuView simpleDanmukuView;
    private ImageView danmukuLoginSureBtn;
    private View danmukuLoginPopup;
    private ImageView toggleDanmukuBtn;
    /**
     * Restored from the "Danmuku.video.show" cache entry in initDanmaku and saved again on every
     * toggle; the danmaku update and reload messages stop rescheduling while it is false.
     */
    private boolean isDanmukuShow;
    private DanmukuAPI danmukuAPI;
    private EditText danmakuEdit; //弹幕编辑框
    private View writeDanmukuBtn; // 编辑弹幕按钮
    private View danmakuEditView; // 编辑弹幕popup
    private ImageView emotionBtn; // 表情按钮
    private ImageView sendDanmukuBtn; // 发送弹幕
    private FrameLayout emotionFragment;//表情面板
    /**
     * Zero until the global layout listener in onCreate measures the soft keyboard;
     * showEmotionView sizes the emotion panel to it.
     */
    private int keyboardHeight;
    //视频信息
    private VideoAPI videoAPI;
    private VideoPlayInfo videoPlayInfo; //播放的视频的整体信息
    private String source; //视频正在哪个网站播放
    /**
     * Sent with every play-info request; it comes from the play info's quality or is 4 when none
     * is given, and showQuality overwrites it before a quality request.
     */
    private int qualityType; //清晰度
    private int vid;
    //播放器状态管理
    private static final int TIMEOUT = 5000;
    private static final float STEP_PROGRESS = 7f; // 每次触摸屏幕水平方向的总距离滑动进度条的step
    /**
     * Minimum vertical travel, in dp, of the first scroll event for it to select volume or
     * brightness mode.
     */
    private static final float STEP_VOLUME = 4f;
    /**
     * Values stored in gestureFlag; 0 means no mode has been chosen, and onTouchEvent resets it to
     * 0 on finger-up while unlocked.
     */
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME = 2;
    private static final int GESTURE_MODIFY_BRITENESS = 3;
    /**
     * The only code handleError acts on: it finishes the activity.
     */
    public static final int ERROR_PLAYER_INITIAL_FAIL = 1;
    /**
     * Shared play state (initial, adPlaying, playing, pausing) read by the play button, the
     * gestures and checkSnippet; play and pause keep it in step with the player.
     */
    private PlayState playState = new PlayState();
    private int error = 0;
    //判断开头，跳过
    private boolean isOpSkiped = false;
    private boolean isPatchSkiped = false;

    /**
     * Reads the same extra keys that turnToOurPlayer writes; source keeps its old value when its
     * extra is absent. It also creates the API clients used by later requests, so onCreate runs it
     * before initPlayer, initView and startVideoPlay.
     */
    private void initVideoInfo() {
        videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        episodeId = getIntent().getStringExtra("episodeId");
        ep = (Ep) getIntent().getSerializableExtra("EP");
        animeId = getIntent().getStringExtra("animeId");
        epCount = getIntent().getIntExtra("epCount", 0);
        epNumber = getIntent().getIntExtra("epNumber", 0);
        title = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
        }
        // The quality type falls back to 4 when the play info is missing or carries no quality.
        if (videoPlayInfo != null && videoPlayInfo.getQuality() != null) {
            qualityType = videoPlayInfo.getQuality().getType();
        } else {
            qualityType = 4;
        }
        danmukuAPI = RetrofitAdapter.getInstance().create(DanmukuAPI.class);
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        mUserinfo = new TVK_UserInfo();
        mUserinfo.setLoginCookie("");
        mUserinfo.setUin("");
    }

    /**
     * Receives the frame requested by the screenshot button through captureImageInTime; a
     * successful capture is watermarked and saved by screenShot, and a failed one is ignored.
     */
    TVK_IMediaPlayer.OnCaptureImageListener onCaptureImageListener = new TVK_IMediaPlayer.OnCaptureImageListener() {
        @Override
        public void onCaptureImageSucceed(TVK_IMediaPlayer tvk_iMediaPlayer, int id, int width, int height, Bitmap bitmap) {
            screenShot(bitmap);
        }

        @Override
        public void onCaptureImageFailed(TVK_IMediaPlayer tvk_iMediaPlayer, int id, int errCode) {

        }
    };

    /**
     * Shows the SDK's detail text and error code in a long toast and returns false; the activity
     * stays open.
     */
    TVK_IMediaPlayer.OnErrorListener errorListener = new TVK_IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(TVK_IMediaPlayer tvk_iTencentPlayer, final int model, final int what, final int extra, final String detail, final Object info){
            Log.i("debug", "video on error!!"+ detail +what);
            Toast.makeText(getApplicationContext(), "播放出错！" +detail+what, Toast.LENGTH_LONG).show();
            return false;
        }
    };

    /**
     * If the loading overlay is already gone, a new prepare only gets the small loading bubble
     * plus one buffering message. Otherwise the overlay's step list is refilled with four fixed
     * lines, and the last line is the one the buffering handler later overwrites with a
     * percentage.
     */
    TVK_IMediaPlayer.OnVideoPreparingListener videoPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(TVK_IMediaPlayer iMediaPlayer) {
            Log.i("playerdev", "video preparing");
            if (loadingOverlay.getVisibility() == View.GONE) {
                isBuffering = true;
                showLoadingTips();
                playerHandler.sendMessage(playerHandler.obtainMessage(MSG_BUFFERING_PROGRESS));
            } else {
                loadingCon.removeAllViews();
                TextView tip = getPlayTipTextView();
                tip.setText("开始解析视频...");
                loadingCon.addView(tip);
                TextView tip4 = getPlayTipTextView();
                tip4.setText("视频解析成功.");
                loadingCon.addView(tip4);
                TextView tip2 = getPlayTipTextView();
                tip2.setText("开始准备播放...");
                loadingCon.addView(tip2);
                TextView tip3 = getPlayTipTextView();
                tip3.setText("开始缓冲");
                loadingCon.addView(tip3);
            }
        }
    };

    /**
     * Ends a seek started by a seekbar drag, a horizontal gesture or a skip tip. Clearing
     * isSeeking lets buffering-start handling and snippet prompts work again. Setting
     * isUpdateProgress before posting MSG_PROGRESS restarts the one-second refresh loop, which
     * stops rescheduling while that flag is false.
     */
    TVK_IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new TVK_IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(TVK_IMediaPlayer iMediaPlayer) {
            Log.i("playerdev", "stop seeking.");
            isSeeking = false;
            isUpdateProgress = true;
            playerHandler.sendMessage(playerHandler.obtainMessage(MSG_PROGRESS));
        }
    };

    /**
     * Runs when the main video is ready. It hides the loading tips, marks the state as playing and
     * binds the play button, which has no click listener before this point. It then loads danmaku,
     * starts the player, seeks to any saved position and starts the progress loop.
     */
    TVK_IMediaPlayer.OnVideoPreparedListener videoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(TVK_IMediaPlayer tvk_iMediaPlayer){
            Log.i("debug", "prepared!");
            hideLoadingTips();
            isBuffering = false;
            playState.setplayerstate(PlayState.playing);
            // The toggle acts only in the playing and pausing states, so taps during the initial
            // or ad states do nothing.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playState.getplayerstate() == PlayState.playing) {
                        pause();
                    } else if (playState.getplayerstate() == PlayState.pausing) {
                        play();
                    }
                }
            });
            // initDanmaku runs on every prepare, so its listeners are bound again and the show
            // preference is read again each time.
            initDanmaku();
            mPlayer.start();
            // videoLoadStartTime holds the position read by startVideoPlay; setting it to -1 makes
            // later prepares start without seeking. Example: a saved 754000 ms seeks to 12:34
            // once.
            if (videoLoadStartTime > 0) {
                mPlayer.seekTo((int) videoLoadStartTime);
                videoLoadStartTime = -1;
            }
            // Starts the self-rescheduling MSG_PROGRESS loop in PlayerHandler.
            playerHandler.sendMessage(playerHandler.obtainMessage(MSG_PROGRESS));
            showOverlay(TIMEOUT);
        }
    };

    /**
     * Setting endReached first makes recordPlayProgress store 0, so the next open of this episode
     * starts from the beginning.
     */
    TVK_IMediaPlayer.OnCompletionListener onCompletionListener = new TVK_IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(TVK_IMediaPlayer arg0) {
            endReached = true;
            recordPlayProgress();
            finish();
        }
    };

    /**
     * The SDK reports the duration in seconds, so it is multiplied by 1000 before initSeekbar.
     * Example: 1440 becomes 1440000 ms and a seekbar max of 1440.
     */
    TVK_IMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener = new TVK_IMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer iMediaPlayer, TVK_NetVideoInfo netVideoInfo) {
            Log.i("playerdev", "get netinfo");
            for (TVK_NetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList()) {
                Log.i("playerdev", "清晰度:" + defnInfo.getmDefnName());
            }
            Log.i("playerdev", "duration is " + netVideoInfo.getDuration() + "," + netVideoInfo.getPrePlayTime());
            initSeekbar(netVideoInfo.getDuration() * 1000);
        }
    };

    /**
     * Handles every timed or deferred message of the activity on the main thread; it holds the
     * activity only through a weak reference.
     */
    private Handler playerHandler = new PlayerHandler(this);
    //弹幕
    private static final int MSG_DANMAKU_UPDATE = 13;
    private static final int MSG_RELOAD_DANMAKU = 14;

    /**
     * Each quality item carries its VideoQuality as the view tag, set in initSourceContainer;
     * tapping the current quality only closes the panel.
     */
    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoQuality selectedQuality = (VideoQuality) v.getTag();
            if (selectedQuality.getType() != qualityType) {
                showQuality(selectedQuality);
                // showQuality has already stored the new type in qualityType, so this requests the
                // chosen quality, not the previous one.
                changeQuality(videoPlayInfo.getVideoId(), qualityType);
            }
            hideQualityContainer();
        }
    };

    /**
     * Makes the given quality the current one: its item turns orange, the others white, and the
     * label shows its description.
     */
    private void showQuality(VideoQuality selectedQuality) {
        qualityType = selectedQuality.getType();
        // Every child of qualityContainer was inflated in initSourceContainer with a VideoQuality
        // tag, so the cast holds for each item.
        for (int i = 0; i < qualityContainer.getChildCount(); i++) {
            TextView qualityItem = (TextView) qualityContainer.getChildAt(i);
            int quality = ((VideoQuality) qualityItem.getTag()).getType();
            qualityItem.setTextColor(getResources().getColor(qualityType == quality ? R.color.Orange : R.color.White));
        }
        qualityText.setText(selectedQuality.getDescription());
    }

    static {
        // Runs once when the class is loaded, before any instance exists. It registers the SDK
        // with the application context and the app key resource, so the SDK is set up before
        // initPlayer asks the factory for a player.
        TVK_SDKMgr.initSdk(YukiApplication.getInstance().getApplicationContext(), YukiApplication.getInstance().getString(R.string.tencentPlayerAppKey), "");
    }

    /**
     * The order matters: intent data and API clients first, then the player, then the views that
     * the player callbacks use, and only then startVideoPlay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_video_player);
        TrackUtil.trackPageView("player");
        initVideoInfo();
        // Keeps the display on for as long as the window is shown, in addition to the player
        // view's own keep-screen-on flag toggled by play and pause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initPlayer();
        // A null player means handleError has already called finish, so no views are bound and
        // nothing is played.
        if (mPlayer == null) {
            return;
        }
        initView();
        startVideoPlay();
        View decorView = getWindow().getDecorView();
        // Whenever the system bars come back (any visibility other than the two full-screen
        // flags), the control overlay is shown for TIMEOUT.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && visibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    showOverlay(TIMEOUT);
            }
        });
        final View root = findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The keyboard height is measured only once: the first visible frame more than
                // 100 px (after the status bar) shorter than the root view counts as the keyboard.
                if (keyboardHeight > 100) {
                    return;
                }
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // Example: a 1920 px root, a visible frame of 1080 px and a 50 px status bar give
                // 1920 - 1080 - 50 = 790, stored as the keyboard height.
                int heightDifference = root.getRootView().getHeight() - (r.bottom - r.top);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }
                if (heightDifference > 100) {
                    keyboardHeight = heightDifference;
                }
            }
        });
    }

    /**
     * Looks up and wires every overlay view. It runs only after initPlayer has produced a player,
     * because several click handlers call mPlayer directly.
     */
    private void initView() {
        // header
        videoTitle = (TextView) findViewById(R.id.videoTitle);
        // With no title the header text is hidden rather than left empty.
        if (!TextUtils.isEmpty(title)) {
            videoTitle.setText(title);
        } else {
            videoTitle.setVisibility(View.GONE);
        }
        TextView originalUrlTextView = (TextView) findViewById(R.id.original_url);
        // The video page address is shown under the title only when the play info provides one.
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setText(videoPlayInfo.getVideoPageUrl());
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }
        mOverlayHeader = findViewById(R.id.player_overlay_header);
        mOverlay = findViewById(R.id.player_overlay);
        playButton = (ImageView) mOverlay.findViewById(R.id.play);
        // Selected means the playing look; play and pause keep this in step with playState.
        playButton.setSelected(true);
        mSeekBar = (SeekBar) mOverlay.findViewById(R.id.player_overlay_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mTime = (TextView) mOverlay.findViewById(R.id.player_overlay_time);
        mLength = (TextView) mOverlay.findViewById(R.id.player_overlay_length);
        lockBtn = findViewById(R.id.lock_btn);
        screenShotBtn = findViewById(R.id.screenShot);
        playNext = (ImageView) findViewById(R.id.playNext);

        // Asks the SDK for a frame at screen size; the result arrives later in
        // onCaptureImageListener, and an IllegalAccessException is only printed.
        screenShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mPlayer.captureImageInTime(ScreenUtil.getWidth(), ScreenUtil.getHeight());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        //下一话
        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToNext();
            }
        });
        // 左右边栏
        soundOverlay = findViewById(R.id.sound_overlay);
        brightOverlay = findViewById(R.id.bright_overlay);
        soundBar = (VerticalSeekbar) findViewById(R.id.soundBar);
        brightBar = (VerticalSeekbar) findViewById(R.id.brightnessBar);
        soundOverlay.setVisibility(View.GONE);
        brightOverlay.setVisibility(View.GONE);
        // soundBar shows volume as 0 to 100 percent of the stream maximum; brightBar's max of 80
        // matches currentBrightness (0 to 0.8) times 100.
        soundBar.setMax(100);
        brightBar.setMax(80);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: volume 7 of a 15-step maximum gives 7 * 100 / 15 = 46.
        soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);
        //左右手势调节
        progressContainer = findViewById(R.id.progressOverlay);
        progressText = (TextView) findViewById(R.id.progressText);
        progressSkip = (TextView) findViewById(R.id.progressSkip);
        // onTouchEvent passes every touch event to this detector, whose listener does the seek,
        // volume and brightness work.
        gestureDetector = new GestureDetector(this, new GestureControlListener());

        // Both branches hide the overlay before flipping mLocked, because hideOverlay picks the
        // set to hide (normal or lock) from mLocked; showOverlay then shows the set for the new
        // state.
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked) {
                    hideOverlay(true);
                    mLocked = false;
                    lockBtn.setSelected(false);
                    showOverlay(TIMEOUT);
                } else {
                    hideOverlay(true);
                    lockBtn.setSelected(true);
                    mLocked = true;
                    showOverlay(TIMEOUT);
                }
            }
        });
        //锁屏
        lockProgressBar = findViewById(R.id.lock_progress_overlay);
        lockProgressSeekbar = (SeekBar) findViewById(R.id.lock_bar);
        lockProgressText = (TextView) findViewById(R.id.lock_text);
        lockProgressBar.setVisibility(View.GONE);
        lockOverlay = findViewById(R.id.lockon_overlay);
        lockOverlay.setVisibility(View.GONE);
        // The same listener is set on both side overlays; it unlocks only while mLocked is true.
        lockOverlay.setOnClickListener(lockOverlayListener);
        lockOverlayRight = findViewById(R.id.lockon_overlay_right);
        lockOverlayRight.setVisibility(View.GONE);
        lockOverlayRight.setOnClickListener(lockOverlayListener);
        //loading
        loadingOverlay = findViewById(R.id.loadingOverlay);
        TextView loadingtiptext = (TextView) findViewById(R.id.loadingTipText);
        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.player_anime_loading);
        ImageView dance = (ImageView) loadingOverlay.findViewById(R.id.dancePudding);
        dance.setImageDrawable(animation);
        // Starts the loading animation 100 ms after this call rather than straight away.
        dance.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        }, 100);
        // Picks a random tip index from 0 to 5.
        int n = new Random().nextInt(6);
        // Index n, drawn above, selects one of these six tips for the loading screen.
        ArrayList<String> tips = new ArrayList<String>();
        tips.add("布丁娘的生日是6月4日，给我好好记住(・∀・)");
        tips.add("每年新番分4个季度，分别在1月，4月，7月和10月");
        tips.add("点“私宅”页面的布丁统计有惊喜哦(≧ω≦)");
        tips.add("OVA和OAD指的是单独发行的动画作品，一般剧情都和TV版有关(･ω･)");
        tips.add("无聊的时候可以在新浪微博私信调戏@示例账号 哦～");
        tips.add("“里番”就是H动画啦，在布丁怎么可能给你们看呢(/ω＼)");
        loadingtiptext.setText(tips.get(n));
        loadingtiptext.setTextColor(getResources().getColor(R.color.LightGray));
        loadingCon = (LinearLayout) findViewById(R.id.LoadingCon);
        mLoadingIndicator = (ProgressBar) findViewById(R.id.loading_progress_bar);
        mInfo = (TextView) findViewById(R.id.player_overlay_info);
        mInfoContainer = (LinearLayout) findViewById(R.id.player_overlay_info_container);
        //剧集
        epContainer = findViewById(R.id.epContainer);
        epContainer.setVisibility(View.GONE);
        epLayout = (GridLayout) findViewById(R.id.epLayout);
        epBtn = (TextView) findViewById(R.id.epBtn);
        // Flips mEpShowing and lets toggleEpContainer show or hide the grid to match.
        epBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEpShowing) {
                    mEpShowing = true;
                    toggleEpContainer();
                } else {
                    mEpShowing = false;
                    toggleEpContainer();
                }
            }
        });
        initEpContainer();

        qualityText = (TextView) findViewById(R.id.QualityText);
        qualityContainer = (ViewGroup) findViewById(R.id.QualityContainer);
        sourceText = (TextView) findViewById(R.id.SourceText);
        sourceContainer = (ViewGroup) findViewById(R.id.SourceContainer);
        sourceQualityContainer = findViewById(R.id.sourcequalityContainer);
        // Stays hidden until the quality/source label is tapped.
        sourceQualityContainer.setVisibility(View.GONE);
        initSourceContainer();
        tipOverlay = findViewById(R.id.tipOverlay);
        closeTip = (ImageView) findViewById(R.id.closeTip);
        tip = (TextView) findViewById(R.id.skipText);
        tipOverlay.setVisibility(View.GONE);
        // Closes the resume or skip tip at once; otherwise MSG_HIDE_TIP hides it later.
        closeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipOverlay.setVisibility(View.GONE);
            }
        });
    }

    // 源
    private void initSourceContainer() {
        if (videoPlayInfo.getQuality() == null) {
            View qualityTextContainer = findViewById(R.id.qualitySourceTextContainer);
            qualityTextContainer.setVisibility(View.GONE);
        } else if ((videoPlayInfo.getAvailableQualities() != null && videoPlayInfo.getAvailableQualities().length > 1 && videoPlayInfo.getQuality() != null) || (ep == null || ep.getVideos() == null || ep.getVideos().length <= 1)) {
            View qualityTextContainer = findViewById(R.id.qualitySourceTextContainer);
            qualityTextContainer.setVisibility(View.VISIBLE);
            // One item per source video of the episode; the item whose wording equals the current
            // source is drawn orange.
            if (ep != null && ep.getVideos() != null) {
                for (final Video video : ep.getVideos()) {
                    final TextView qualityItem = (TextView) getLayoutInflater().inflate(
                            R.layout.video_quality_item, null);
                    qualityItem.setText(video.getSourceWording());
                    if (video.getSourceWording().equals(source)) {
                        qualityItem.setTextColor(getResources().getColor(R.color.Orange));
                    }
                    qualityItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Loads play info for that video at the current quality and then hands
                            // playback to the other player activity.
                            changeSource(video, video.getSourceWording());
                        }
                    });
                    sourceContainer.addView(qualityItem);
                }
            }
            // Quality items are tagged with their VideoQuality so that menuClick and showQuality
            // can read the type back.
            if (videoPlayInfo.getAvailableQualities() != null) {
                for (VideoQuality quality : videoPlayInfo.getAvailableQualities()) {
                    TextView qualityItem = (TextView) getLayoutInflater().inflate(
                            R.layout.video_quality_item, null);
                    qualityItem.setText(quality.getDescription());
                    qualityItem.setTag(quality);
                    qualityItem.setOnClickListener(menuClick);
                    qualityItem.setTextColor(getResources().getColor(quality.getType() == videoPlayInfo.getQuality().getType() ? R.color.Orange : R.color.White));
                    qualityContainer.addView(qualityItem);
                }
            }
            // The label toggles the combined panel; while the panel is open the labels turn
            // orange.
            findViewById(R.id.qualitySourceTextContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sourceQualityContainer.getVisibility() == View.VISIBLE) {
                        hideQualityContainer();
                    } else {
                        showQualityContainer();
                    }
                }
            });
            // Needs a non-null current quality, which the first branch of the condition above
            // guarantees.
            qualityText.setText(videoPlayInfo.getQuality().getDescription());
            sourceText.setText(source);
        } else {
            View qualityTextContainer = findViewById(R.id.qualitySourceTextContainer);
            qualityTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the source/quality panel and turns both labels and the divider orange.
     */
    private void showQualityContainer() {
        sourceQualityContainer.setVisibility(View.VISIBLE);
        qualityText.setTextColor(getResources().getColor(R.color.Orange));
        ((TextView) findViewById(R.id.sourcequalityDivider)).setTextColor(getResources().getColor(R.color.Orange));
        sourceText.setTextColor(getResources().getColor(R.color.Orange));
    }

    /**
     * Closes the panel and turns the labels back to white.
     */
    private void hideQualityContainer() {
        sourceQualityContainer.setVisibility(View.GONE);
        qualityText.setTextColor(getResources().getColor(R.color.White));
        sourceText.setTextColor(getResources().getColor(R.color.White));
        ((TextView) findViewById(R.id.sourcequalityDivider)).setTextColor(getResources().getColor(R.color.White));
    }

    // 修改清晰度
    private void changeQuality(String videoId, int quality) {
        // Needs play info with a video id. A null videoId closes the player, and a failed reload
        // restores the previous quality labels.
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            if (videoId != null) {
                videoAPI.loadVideoPlayInfo(videoId, -1, quality, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),
                        new BaseApiListener<VideoPlayInfo>() {
                            @Override
                            protected void onApiSuccess(VideoPlayInfo v) {
                                // The current position is saved before the play info is replaced.
                                // reset then calls startVideoPlay, which reads that position back,
                                // so the new quality resumes at the same point.
                                recordPlayProgress();
                                videoPlayInfo = v;
                                reset();
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                // The play info still holds the previous quality here, so
                                // showQuality puts both the labels and qualityType back to it.
                                if (videoPlayInfo.getQuality() != null) {
                                    showQuality(videoPlayInfo.getQuality());
                                }
                                Toast.makeText(getApplicationContext(), "切换清晰度失败了", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                finish();
            }
        }
    }

    // 修改播放源
    private void changeSource(final Video video, final String sourceType) {
        if (video != null) {
            videoAPI.loadVideoPlayInfo(video.getId(), -1, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    turnToOurPlayer(v, sourceType);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                }
            });
        } else {
            finish();
        }
    }


    //弹幕
    private void initDanmaku() {
        danmakuLoaded = false;
        simpleDanmukuView = (SimpleDanmukuView) findViewById(R.id.danmakuView);
        toggleDanmukuBtn = (ImageView) findViewById(R.id.toggleDanmakuBtn);
        writeDanmukuBtn = findViewById(R.id.writeDanmakuBtn);
        danmakuEditView = findViewById(R.id.danmakuEditView);
        danmakuEditView.setVisibility(View.GONE);
        danmakuEdit = (EditText) danmakuEditView.findViewById(R.id.danmaku_input);
        emotionBtn = (ImageView) danmakuEditView.findViewById(R.id.emotionButton);
        sendDanmukuBtn = (ImageView) danmakuEditView.findViewById(R.id.danmaku_send_btn);
        emotionFragment = (FrameLayout) findViewById(R.id.emotionFragment);
        // The emotion fragment is added only when none is attached yet, so repeated calls do not
        // stack fragments.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fm.beginTransaction()
                    .replace(R.id.emotionFragment, fragment)
                    .commitAllowingStateLoss();
        }
        // Keeps the keyboard from switching to a full-screen extracted editor in landscape.
        danmakuEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        danmukuLoginPopup = findViewById(R.id.danmaku_login_popup_overlay);
        danmukuLoginSureBtn = (ImageView) findViewById(R.id.danmaku_login_sure);
        // Closes the login prompt and resumes playback, which was paused when the write button was
        // tapped.
        danmukuLoginSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                danmukuLoginPopup.setVisibility(View.GONE);
                play();
            }
        });
        simpleDanmukuView.setDanmukuBehindUIWidgets();
        simpleDanmukuView.setDanmukuClickable(false);

        // Toggles between the emotion panel and the keyboard; closing the panel brings the
        // keyboard back.
        emotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emotionFragment.getVisibility() == View.GONE) {
                    showEmotionView();
                } else {
                    emotionBtn.setSelected(false);
                    emotionFragment.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(danmakuEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        sendDanmukuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input only shows a toast; nothing is sent and playback stays paused.
                if (!TextUtils.isEmpty(danmakuEdit.getText().toString())) {
                    final String content = danmakuEdit.getText().toString();
                    // mSeekBar progress is in seconds, so the danmaku is sent with the current
                    // playback second.
                    danmukuAPI.sendDanmukuForEp(ep.getId(), content, mSeekBar.getProgress(), new BaseApiListener<Danmuku>() {
                        @Override
                        protected void onApiSuccess(Danmuku danmakuInfo) {
                            User currentUser = DataReader.getInstance().getCurrentUser();
                            if (currentUser != null) {
                                Danmuku danmakuShow = new Danmuku();
                                danmakuShow.setContent(content);
                                // Echoes the sent text locally, 2 time units after the view's
                                // current time, for a logged-in user only.
                                danmakuShow.setTimePoint(simpleDanmukuView.getTime() + 2);
                                danmakuShow.setUser(currentUser);
                                simpleDanmukuView.addDanmuku(danmakuShow);
                            }
                            danmakuEdit.setText("");

                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            Toast.makeText(getApplicationContext(), "发送弹幕失败了", Toast.LENGTH_SHORT).show();
                            play();
                            danmakuEditView.setVisibility(View.GONE);
                            emotionFragment.setVisibility(View.GONE);
                            emotionBtn.setSelected(false);
                            danmakuEdit.setText("");
                        }
                    });
                    // This toast shows as soon as the request is sent, before its result arrives;
                    // a failure then shows a second toast.
                    Toast.makeText(getApplicationContext(), "弹幕已发送!", Toast.LENGTH_SHORT).show();
                    // After 200 ms the keyboard is toggled off, playback resumes and the editor
                    // and emotion panel close.
                    danmakuEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            play();
                            danmakuEditView.setVisibility(View.GONE);
                            emotionFragment.setVisibility(View.GONE);
                            emotionBtn.setSelected(false);
                        }
                    }, 200);
                } else {
                    Toast.makeText(getApplicationContext(), "不能发送空弹幕", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Always pauses. Without a logged-in user it shows the login prompt; otherwise it opens
        // the editor and toggles the keyboard on 200 ms later.
        writeDanmukuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOverlay(true);
                if (DataReader.getInstance().getCurrentUser() == null) {
                    danmukuLoginPopup.setVisibility(View.VISIBLE);
                } else {
                    danmakuEditView.setVisibility(View.VISIBLE);
                    danmakuEdit.setFocusable(true);
                    danmakuEdit.requestFocus();
                    danmakuEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 200);
                }
                pause();
            }
        });

        // The icon shows the action a tap will take, so showing danmaku sets the off image and
        // hiding sets the on image.
        toggleDanmukuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDanmukuShow) {
                    setDanmakuShowConfig(false);
                    Toast.makeText(getApplicationContext(), "弹幕已经关闭", Toast.LENGTH_SHORT).show();
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                } else {
                    setDanmakuShowConfig(true);
                    Toast.makeText(getApplicationContext(), "弹幕已经打开", Toast.LENGTH_SHORT).show();
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));
                }
            }
        });
        // A missing entry or missing data leaves danmaku hidden.
        CachedData data = CachedData.readFromDatabase("Danmuku.video.show");
        if (data != null && data.getData() != null) {
            Boolean danmaku = (Boolean) data.getData();
            if (danmaku) {
                isDanmukuShow = true;
            } else {
                isDanmukuShow = false;
            }
        } else {
            isDanmukuShow = false;
        }
        if (isDanmukuShow) {
            loadDanmaku(0);
            simpleDanmukuView.setVisibility(View.VISIBLE);
            // The button image is set 300 ms later instead of straight away.
            toggleDanmukuBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));
                }
            }, 300);
        } else {
            simpleDanmukuView.setVisibility(View.GONE);
            toggleDanmukuBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                }
            }, 300);
        }
    }

    /**
     * Fetches pages of 500 danmaku, starting at the given offset, and calls itself with the offset
     * plus 500 until a page comes back empty; then it starts the update loop. Example: offsets 0,
     * 500, 1000, and an empty page at 1000 ends the paging. A failed page stops the paging
     * silently.
     */
    private void loadDanmaku(final int offset) {
        simpleDanmukuView.start();
        danmakuLoaded = true;
        danmukuAPI.findDanmukuByEpId(ep.getId(), offset, 500, new BaseApiListener<Danmuku[]>() {
            @Override
            protected void onApiSuccess(Danmuku[] danmakus) {
                if (danmakus != null && danmakus.length > 0) {
                    simpleDanmukuView.addDanmukus(danmakus);
                    loadDanmaku(offset + 500);
                } else {
                    simpleDanmukuView.setDanmukuBehindUIWidgets();
                    // Sent only after the last page, so the per-second update loop begins once
                    // every page is in the view.
                    playerHandler.sendMessage(playerHandler.obtainMessage(MSG_DANMAKU_UPDATE, TencentVideoPlayerActivity.this));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Shows or hides danmaku and stores the choice under the same cache key that initDanmaku
     * reads. Hiding removes both pending danmaku messages; showing reloads only if nothing has
     * been loaded since the last initDanmaku.
     */
    private void setDanmakuShowConfig(boolean show) {
        if (show) {
            isDanmukuShow = true;
            simpleDanmukuView.setVisibility(View.VISIBLE);
            if (!danmakuLoaded) {
                playerHandler.sendMessage(playerHandler.obtainMessage(MSG_RELOAD_DANMAKU, TencentVideoPlayerActivity.this));
            }
            playerHandler.sendMessage(playerHandler.obtainMessage(MSG_DANMAKU_UPDATE, TencentVideoPlayerActivity.this));
            CachedData cachedData = new CachedData();
            cachedData.setData(true);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Danmuku.video.show");
        } else {
            isDanmukuShow = false;
            simpleDanmukuView.setVisibility(View.GONE);
            playerHandler.removeMessages(MSG_RELOAD_DANMAKU);
            playerHandler.removeMessages(MSG_DANMAKU_UPDATE);
            CachedData cachedData = new CachedData();
            cachedData.setData(false);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Danmuku.video.show");
        }
    }

    /**
     * Reads the saved position and the request time, then opens the episode in the SDK player, or
     * hands off to the other player when the play info is not marked for the SDK or has no Tencent
     * id.
     */
    private void startVideoPlay() {
        // The saved position is applied later, in onVideoPrepared, not passed to openMediaPlayer.
        videoLoadStartTime = getPlayProgress();
        // Start of the load-time measure counted when the first buffering-start info arrives.
        videoLoadRequestTime = System.currentTimeMillis();
        // 腾讯播放器
        if (videoPlayInfo.isTencentPlayer() && !TextUtils.isEmpty(videoPlayInfo.getTencentVideoId())) {
            playState.setplayerstate(PlayState.initial);
            TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
            playerVideoInfo.setVid(videoPlayInfo.getTencentVideoId());
            playerVideoInfo.setCid(videoPlayInfo.getTencentVideoId());
            playerVideoInfo.setPlayType(2);
            // Opened with zero start and skip times; the resume seek happens after prepare.
            mPlayer.openMediaPlayer(this, mUserinfo, playerVideoInfo, "", 0L, 0L);
        } else {
            // 我们自己的播放器
            turnToOurPlayer(videoPlayInfo, source);
        }
    }

    /**
     * Takes the duration in milliseconds and sets both seekbars in seconds. Example: 1440000 ms
     * gives a max of 1440 and a length label of the formatted 1440000 ms.
     */
    private void initSeekbar(long totaltime) {
        if (mPlayer == null) {
            error = ERROR_PLAYER_INITIAL_FAIL;
            handleError();
        }
        mSeekBar.setMax((int) (totaltime / 1000));
        mLength.setText("/" + DateUtil.millisToString(totaltime, false));
        lockProgressSeekbar.setMax((int) (totaltime / 1000));
    }

    /**
     * Always returns the player position in milliseconds, but draws it only while the overlay is
     * showing: on the lock bar when locked, otherwise on the main seekbar and time label.
     */
    private long updateSeekbar() {
        long time = mPlayer.getCurrentPostion();
        if (mShowing) {
            if (mLocked) {
                showLockProgress(time);
            } else {
                mSeekBar.setProgress((int) (time / 1000));
                mTime.setText(DateUtil.millisToString(time, false));
            }
        }
        return time;
    }

    /**
     * Shows the loading bubble with its spinner; hideLoadingTips hides both.
     */
    private void showLoadingTips() {
        showInfo("食材准备中（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingTips() {
        mLoadingIndicator.setVisibility(View.GONE);
        mInfoContainer.setVisibility(View.GONE);
    }

    private void showInfo(String text) {
        mInfoContainer.setVisibility(View.VISIBLE);
        mInfo.setText(text);
    }

    /**
     * Moves the time label so it sits centered above the lock bar at the played fraction, leaving
     * it in place when centering would push it off either edge. Example: width 1920, max 1200 s
     * and 600000 ms give c = 600, 600 * 100 / 1200 = 50 percent and left = 960; with a 200 px
     * label the left margin becomes 860.
     */
    private void showLockProgress(long current) {
        lockProgressSeekbar.setProgress((int) current / 1000);
        int c = (int) current / 1000;
        int left = (int) (getWindow().getDecorView().getWidth() * (0.01f * (c * 100 / lockProgressSeekbar.getMax())));
        if (left > lockProgressText.getWidth() / 2 && left < getWindow().getDecorView().getWidth() - lockProgressText.getWidth() / 2) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = left - lockProgressText.getWidth() / 2;
            layoutParams.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 2);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.lock_bar);
            lockProgressText.setLayoutParams(layoutParams);
        }
        lockProgressText.setText(DateUtil.millisToString(current, false) + "/" + DateUtil.millisToString(lockProgressSeekbar.getMax() * 1000, false));
    }

    /**
     * Tapping either locked side overlay unlocks the screen and brings back the normal overlay.
     */
    private View.OnClickListener lockOverlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLocked) {
                hideLockOverlay();
                mLocked = false;
                lockBtn.setSelected(false);
                showOverlay(TIMEOUT);
            }
        }
    };
    /**
     * Brightness on a 0 to 0.8 scale; the window brightness is this value plus 0.2.
     */
    private float currentBrightness;
    /**
     * Stream volume steps; maxVolume is read once in initView.
     */
    private int currentVolume;
    private int maxVolume;

    /**
     * On Wi-Fi it returns true and changes nothing. Otherwise it pauses and asks: confirming
     * resumes playback, cancelling finishes the activity, and the method returns false without
     * waiting for the answer.
     */
    private boolean checkWifiPop() {
        boolean result = true;
        if (!NetworkUtils.isWifiConnected(getApplicationContext())) {
            pause();
            ProgressDialogHelper.showConfirmAlertWithTitle(this, "提示", "当前在非WIFI环境,要继续播放吗?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isWifiAllowed = true;
                    play();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            result = false;
        }
        return result;
    }

    /**
     * Turns the first scroll event of a touch into one mode (seek, volume or brightness); later
     * scroll events of the same touch keep applying that mode. Taps handle the editor, the lock,
     * the panels and the double-tap pause.
     */
    private class GestureControlListener implements GestureDetector.OnGestureListener {

        private float volumeGestureStock = 0;
        private float brightnessStock = 0;
        private float brightness = 0;
        /**
         * Seek target in milliseconds, built up by the horizontal gesture and committed by
         * onStopTrackingTouch on finger-up.
         */
        private int playerCurrentPosition;


        /**
         * Arms the mode choice for this touch and records where playback was, for the signed
         * seconds label.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("playerdev", "play touch down");
            firstScroll = true;
            beforeScrollPosition = (int) updateSeekbar();
            return true;
        }

        /**
         * While unlocked a fling is treated as one more scroll, with the velocities standing in
         * for distances.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mLocked) {
                onScroll(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * distanceX and distanceY are the previous point minus the current one, so leftward and
         * upward movement are positive.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 != null && getWindow() != null && getWindow().getDecorView() != null) {
                if (firstScroll) {
                    // A first scroll that starts in the top 5 percent of the screen is ignored, so
                    // pulls from the screen edge do not start a gesture.
                    if (e1.getY() < (getWindow().getDecorView().getHeight() * 0.05)) {
                        return true;
                    }
                    // Horizontal wins when its travel is at least the vertical one and at least
                    // STEP_PROGRESS dp.
                    if (Math.abs(distanceX) >= Math.abs(distanceY) && Math.abs(distanceX) >= DensityUtil.dip2px(TencentVideoPlayerActivity.this, STEP_PROGRESS)) {
                        gestureFlag = GESTURE_MODIFY_PROGRESS;
                        // The seek overlay and the tracking start happen only while playing;
                        // otherwise the later seek steps are skipped as well.
                        if (playState.getplayerstate() == PlayState.playing) {
                            progressContainer.setVisibility(View.VISIBLE);
                            mSeekListener.onStartTrackingTouch(mSeekBar);
                        }
                        soundOverlay.setVisibility(View.GONE);
                        brightOverlay.setVisibility(View.GONE);
                        playerCurrentPosition = (int) updateSeekbar();
                        gestureScrolling = true;
                    } else if (Math.abs(distanceY) >= Math.abs(distanceX) && Math.abs(distanceY) >= DensityUtil.dip2px(TencentVideoPlayerActivity.this, STEP_VOLUME)) {
                        progressContainer.setVisibility(View.GONE);
                        soundBar.setVisibility(View.VISIBLE);
                        // 左半边调亮度，其余调音量
                        if (e1.getX() < getWindow().getDecorView().getWidth() / 2 && e2.getX() < getWindow().getDecorView().getWidth() / 2) {
                            gestureFlag = GESTURE_MODIFY_BRITENESS;
                            brightOverlay.setVisibility(View.VISIBLE);
                        } else {
                            gestureFlag = GESTURE_MODIFY_VOLUME;
                            soundOverlay.setVisibility(View.VISIBLE);
                        }
                        gestureScrolling = true;
                    }
                }
                // Each qualifying scroll event moves the target by exactly one second, however far
                // the finger moved.
                if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                    // Seeking is ignored unless playing, which keeps isSeeking and
                    // isUpdateProgress untouched during pause or ads.
                    if (playState.getplayerstate() != PlayState.playing) {
                        return true;
                    }
                    isSeeking = true;
                    isUpdateProgress = false;
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        isModifyProgress = true;
                        // Leftward movement rewinds. Example: from 60000 ms, three events give
                        // 57000 ms and the label "- 3秒"; once the target is at or below 5000 ms, a
                        // further event sets it to 5000.
                        if (distanceX >= DensityUtil.dip2px(TencentVideoPlayerActivity.this, STEP_PROGRESS / 12)) {// 快退
                            if (playerCurrentPosition > 5 * 1000) {
                                playerCurrentPosition -= 1000;
                                progressText.setText(DateUtil.millisToString(playerCurrentPosition, false) + "/" + DateUtil.millisToString(mPlayer.getDuration(), false));
                            } else {
                                playerCurrentPosition = 5 * 1000;
                            }
                        } else if (distanceX <= -DensityUtil.dip2px(TencentVideoPlayerActivity.this, STEP_PROGRESS / 12)) {// 快进
                            isModifyProgress = true;
                            if (playerCurrentPosition < (mPlayer.getDuration() - 9000)) {
                                playerCurrentPosition += 1000;
                                progressText.setText(DateUtil.millisToString(playerCurrentPosition, false) + "/" + DateUtil.millisToString(mPlayer.getDuration(), false));
                            } else {
                                playerCurrentPosition = (int) (mPlayer.getDuration() - 9000);
                            }
                        }
                        // The label compares the target with the position saved at touch-down, so
                        // it shows the total shift of this touch.
                        if (beforeScrollPosition > playerCurrentPosition) {
                            progressSkip.setText("- " + (beforeScrollPosition - playerCurrentPosition) / 1000 + "秒");
                        } else {
                            progressSkip.setText("+ " + (playerCurrentPosition - beforeScrollPosition) / 1000 + "秒");
                        }
                    }
                    mTime.setText(DateUtil.millisToString(playerCurrentPosition, false));
                    mSeekBar.setProgress(playerCurrentPosition / 1000);// 然后画面更新进度
                } else if (gestureFlag == GESTURE_MODIFY_VOLUME) {
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // A change of direction restarts the accumulator from the new event. Example
                    // at density 2 (12 dp = 24 px): upward events of 10, 10 and 6 px reach 26,
                    // raise the volume one step and reset to 0; a downward -5 then starts a new
                    // total of -5.
                    if (volStepTotal > 0 && distanceY < 0) {
                        volStepTotal = distanceY;
                    } else if (volStepTotal < 0 && distanceY > 0) {
                        volStepTotal = distanceY;
                    } else {
                        volStepTotal += distanceY;
                    }
                    if (volStepTotal >= DensityUtil.dip2px(TencentVideoPlayerActivity.this, 12)) {
                        volStepTotal = 0;
                        currentVolume = Math.min(maxVolume, currentVolume + 1);
                    } else if (volStepTotal <= -DensityUtil.dip2px(TencentVideoPlayerActivity.this, 12)) {
                        currentVolume = Math.max(0, currentVolume - 1);
                        volStepTotal = 0;
                    }
                    soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);
                    if (currentVolume == 0) {
                        findViewById(R.id.soundImage).setSelected(true);
                    } else {
                        findViewById(R.id.soundImage).setSelected(false);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                } else if (gestureFlag == GESTURE_MODIFY_BRITENESS) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (brightStepTotal > 0 && distanceY < 0) {
                        brightStepTotal = distanceY;
                    } else if (brightStepTotal < 0 && distanceY > 0) {
                        brightStepTotal = distanceY;
                    } else {
                        brightStepTotal += distanceY;
                    }
                    // A negative window brightness means no override is set, so the system setting
                    // (0 to 255) is read instead; if the setting is missing, the previous value is
                    // kept.
                    if (lp.screenBrightness < 0) {
                        // try to get brightness
                        try {
                            int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            currentBrightness = (float) brightness / 255;
                        } catch (Settings.SettingNotFoundException e) {
                        }
                    } else {
                        // Removes the 0.2 offset added below, bringing the window value back to
                        // the 0 to 0.8 scale.
                        currentBrightness = lp.screenBrightness - 0.2f;
                    }
                    brightBar.setProgress((int) (currentBrightness * 100));
                    brightOverlay.setVisibility(View.VISIBLE);
                    // Example: window brightness 0.6 gives 0.4; 12 dp of upward travel gives 0.48,
                    // and the window is set to 0.68.
                    if (brightStepTotal >= DensityUtil.dip2px(TencentVideoPlayerActivity.this, 12)) {
                        currentBrightness = Math.min(0.8f, currentBrightness + 0.08f);
                        brightStepTotal = 0f;
                    } else if (brightStepTotal <= -DensityUtil.dip2px(TencentVideoPlayerActivity.this, 12)) {
                        currentBrightness = Math.max(0, currentBrightness - 0.08f);
                        brightStepTotal = 0f;
                    }
                    brightBar.setProgressAndThumb((int) (currentBrightness * 100));
                    // Adds the offset back and clamps the result to 0.2 through 1.0, so the screen
                    // is never set below 0.2.
                    lp.screenBrightness = currentBrightness + 0.2f;
                    if (lp.screenBrightness > 1.0f) {
                        lp.screenBrightness = 1.0f;
                    } else if (lp.screenBrightness < 0.2) {
                        lp.screenBrightness = 0.2f;
                    }
                    getWindow().setAttributes(lp);
                }
                // Later scroll events of the same touch skip the mode choice and reuse
                // gestureFlag.
                firstScroll = false;
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Handles taps in priority order: close an open danmaku editor and resume; while locked,
         * toggle the lock overlay; close the episode grid; close the quality panel; and only
         * otherwise count the tap towards the double-tap pause.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (danmakuEditView != null && danmakuEditView.getVisibility() == View.VISIBLE) {
                danmakuEditView.setVisibility(View.GONE);
                emotionFragment.setVisibility(View.GONE);
                emotionBtn.setSelected(false);
                play();
            } else {
                if (mLocked) {
                    if (lockOverlay.getVisibility() == View.VISIBLE) {
                        hideOverlay(true);
                    } else {
                        showOverlay(TIMEOUT);
                    }
                } else {
                    if (mEpShowing) {
                        mEpShowing = false;
                        toggleEpContainer();
                    } else {
                        if (sourceQualityContainer.getVisibility() == View.VISIBLE) {
                            sourceQualityContainer.setVisibility(View.GONE);
                        } else {
                            doubleClickPause();
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Fills the grid with one cell per episode, 1 to epCount, four to a row. Episodes downloaded
     * for this anime get a flag and play their local files; the others are loaded by number
     * through selectEp. With epCount 0 the grid stays empty.
     */
    private void initEpContainer() {
        final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray = new SparseArray<VideoTaskInfo>();
        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(this).getAllTaskInfos();
        for (VideoTaskInfo videoDownloadTaskInfo : allVideoDownloadTaskInfos) {
            // The map is keyed by episode number, so when two tasks share a number the later one
            // in the list wins.
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                videoTaskInfoSparseArray.put(videoDownloadTaskInfo.getEpNumber(), videoDownloadTaskInfo);
            }
        }
        if (epCount > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) epContainer.getLayoutParams();
            // Room for four 50 dp cells, six 6 dp gaps and 12 dp padding on both sides: 200 + 36 +
            // 24 = 260 dp, each part converted to px separately.
            layoutParams.width = DensityUtil.dip2px(this, 50) * 4 + DensityUtil.dip2px(this, 6) * 6 + DensityUtil.dip2px(this, 12) * 2;
            for (int i = 1; i <= epCount; i++) {
                final int index = i;
                final View epview = getLayoutInflater().inflate(R.layout.element_ep_player, null);
                int epWidth = DensityUtil.dip2px(this, 50);
                // Cells are 60 percent as tall as they are wide, for example 100 px by 60 px at
                // density 2.
                int epHeight = (int) (epWidth * 0.6);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = epWidth;
                lp.height = epHeight;
                // Column 1 (i % 4 == 1) has no left margin and column 4 (i % 4 == 0) no right
                // margin, so the row fits the width computed above.
                if (i % 4 == 1) {
                    lp.setMargins(0, DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                } else if (i % 4 == 0) {
                    lp.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), 0, DensityUtil.dip2px(this, 6));
                } else {
                    lp.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                }
                epview.setLayoutParams(lp);
                ((TextView) epview.findViewById(R.id.ep)).setTextSize(14);
                ((TextView) epview.findViewById(R.id.ep)).setText(String.valueOf(i));
                epLayout.addView(epview);
                // A downloaded episode shows the flag and plays its local files through
                // selectLocalEp instead of a network request.
                if (videoTaskInfoSparseArray.get(i) != null) {
                    epview.findViewById(R.id.flag).setVisibility(View.VISIBLE);
                    final VideoTaskInfo info = videoTaskInfoSparseArray.get(i);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag)).setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            // Records the scroll bar position of the grid before switching
                            // episodes.
                            epPosition = ((ScrollView) findViewById(R.id.scrollEp)).getVerticalScrollbarPosition();
                            selectLocalEp(info);
                        }
                    });
                } else {
                    epview.findViewById(R.id.flag).setVisibility(View.GONE);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag)).setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            epPosition = ((ScrollView) findViewById(R.id.scrollEp)).getVerticalScrollbarPosition();
                            selectEp(index);
                            TrackUtil.trackEvent(pv, "ep.change");
                        }
                    });
                }
            }
        }
    }

    //转到其他播放器
    private void turnToOurPlayer(VideoPlayInfo videoPlayInfo, String sourceType) {
        Intent intent = new Intent(TencentVideoPlayerActivity.this, VideoPlayer.get());
        intent.putExtra("videoPlayInfo", videoPlayInfo);
        intent.putExtra("videoPlayInfo", videoPlayInfo);
        if (ep != null) {
            intent.putExtra("EP", ep);
        }
        if (!TextUtils.isEmpty(episodeId)) {
            intent.putExtra("episodeId", episodeId);
        }
        intent.putExtra("animeId", animeId);
        intent.putExtra("epCount", epCount);
        intent.putExtra("epNumber", epNumber);
        intent.putExtra("source", sourceType);
        intent.putExtra("title", videoTitle.getText().toString());
        // Launched for a result with request code 100, though this activity finishes right after.
        startActivityForResult(intent, 100);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        mPlayer.stop();
        mPlayer.release();
        finish();
    }

    /**
     * ep is 1-based; cell ep - 1 gets an orange background and the current-episode corner image.
     */
    private void highlightEp(final int ep) {
        if (epLayout.getChildCount() > 0 && ep > 0) {
            TextView epText = (TextView) epLayout.getChildAt(ep - 1).findViewById(R.id.ep);
            epText.setBackgroundColor(getResources().getColor(R.color.Orange));
            epText.post(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) epLayout.getChildAt(ep - 1).findViewById(R.id.flag)).setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                }
            });
        }
    }

    /**
     * Reads epNumber, so callers update it first.
     */
    private void showNextEpTips() {
        showInfo("帮你播放第 " + epNumber + " 话啦");
    }

    /**
     * Resumes the SDK view and restarts playback unless the player reports it is still continuing.
     * System bars are hidden only when the keyguard is not up.
     */
    @Override
    public void onResume() {
        super.onResume();
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean keyguardShowing = kgMgr.inKeyguardRestrictedInputMode();
        if (mPlayerView != null) {
            mPlayerView.OnResume();
        }
        if (mPlayer != null) {
            if (!mPlayer.isContinuePlaying()) {
                mPlayer.start();
            }
        }
        if (!keyguardShowing) {
            dimStatusBar(true);
        }
    }

    /**
     * When opened, the grid scrolls 100 ms later to roughly the current episode's row. Example: 70
     * dp at density 2 gives 140 px cells 84 px tall; episode 7 gives 7 / 3 = 2 rows and y = 168.
     */
    private void toggleEpContainer() {
        if (mEpShowing) {
            epContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.epBtn).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int epWidth = DensityUtil.dip2px(TencentVideoPlayerActivity.this, 70);
                    int epHeight = (int) (epWidth * 0.6);
                    int y = epNumber / 3 * epHeight;
                    ((ScrollView) findViewById(R.id.scrollEp)).smoothScrollTo(0, y);
                }
            }, 100);
        } else {
            epContainer.setVisibility(View.GONE);
        }
    }

    /**
     * play and pause keep the button, playState and the view's keep-screen-on flag in step with
     * the player; other calls to mPlayer.start or pause leave them as they are.
     */
    private void play() {
        playButton.setSelected(true);
        mPlayer.start();
        playState.setplayerstate(PlayState.playing);
        mPlayerView.setKeepScreenOn(true);
    }

    private void pause() {
        playButton.setSelected(false);
        mPlayer.pause();
        playState.setplayerstate(PlayState.pausing);
        mPlayerView.setKeepScreenOn(false);
    }

    /**
     * Creates the SDK player on the surface view and connects every callback. A null player
     * triggers handleError, which finishes the activity, and onCreate then returns.
     */
    private void initPlayer() {
        mPlayerView = (TVK_PlayerVideoView) findViewById(R.id.player_surface);//创建videoView对象
        mPlayer = TVK_MediaPlayerFactory.createMediaPlayer(this, mPlayerView);//创建视频播放器
        if (mPlayer == null) {
            error = ERROR_PLAYER_INITIAL_FAIL;
            handleError();
            return;
        }
        mPlayer.setOnInfoListener(new TVK_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(TVK_IMediaPlayer tvk_iMediaPlayer, int what, Object o) {
                Log.i("playerdev", "get info " + what);
                // Code 23 is treated as the end of the first load: it removes the loading overlay,
                // checks Wi-Fi and shows the resume tip.
                switch (what) {
                    case 21: // 开始缓冲
                    {
                        Log.i("playerdev", "get buffering start." + isSeeking);
                        isBuffering = true;
                        // Buffering caused by a seek is not shown or counted; onSeekComplete ends
                        // that phase.
                        if (!isSeeking) {
                            if (mInfoContainer.getVisibility() == View.GONE) {
                                showLoadingTips();
                                playerHandler.sendMessage(playerHandler.obtainMessage(MSG_BUFFERING_PROGRESS));
                            }
                            if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                                // Reports the load time in seconds. Example: buffering that starts
                                // 3500 ms after the request sends "duration:3.5".
                                CounterUtils.countEvent("field:video_play_stat;video_id:" + videoPlayInfo.getVideoId() + ";key:video_load_success" + ";duration:" + (System.currentTimeMillis() - videoLoadRequestTime) / 1000.0);
                            }
                            // Buffering start times are recorded only until the first user seek,
                            // because isModifyProgress stays true after that.
                            if (!isModifyProgress) {
                                startBufferTime = System.currentTimeMillis();
                            }
                        }
                    }
                    break;
                    case 22: // 缓冲结束
                    {
                        Log.i("playerdev", "get buffering end." + isSeeking);
                        isBuffering = false;
                        hideLoadingTips();
                    }
                    break;
                    case 23:
                    {
                        isBuffering = false;
                        playerHandler.removeMessages(MSG_BUFFERING_PROGRESS);
                        loadingOverlay.setVisibility(View.GONE);
                        firstBuffered = true;
                        hideLoadingTips();
                        // The Wi-Fi check happens only once loading has finished, and it may pause
                        // playback again.
                        checkWifiPop();
                        showProgressTip();
                    }
                    break;
                    default:
                }
                return true;
            }
        });
        mPlayer.setOnErrorListener(errorListener);
        mPlayer.setOnVideoPreparedListener(videoPreparedListener);
        mPlayer.setOnVideoPreparingListener(videoPreparingListener);
        mPlayer.setOnCaptureImageListener(onCaptureImageListener);
        mPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        mPlayer.setOnCompletionListener(onCompletionListener);
        mPlayer.setOnNetVideoInfoListener(onNetVideoInfoListener);

        // An ad played before the video uses the same loading lines as the main video, with state
        // adPlaying, so the play button and gestures do not treat it as the main video.
        mPlayer.setOnPreAdListener(new TVK_IMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(TVK_IMediaPlayer tvk_iMediaPlayer) {
                playState.setplayerstate(PlayState.adPlaying);
                loadingCon.removeAllViews();
                TextView tip = getPlayTipTextView();
                tip.setText("开始解析视频...");
                loadingCon.addView(tip);
                TextView tip4 = getPlayTipTextView();
                tip4.setText("视频解析成功.");
                loadingCon.addView(tip4);
                TextView tip2 = getPlayTipTextView();
                tip2.setText("开始准备播放...");
                loadingCon.addView(tip2);
                TextView tip3 = getPlayTipTextView();
                tip3.setText("开始缓冲");
                loadingCon.addView(tip3);
                isBuffering = true;
                playerHandler.sendMessage(playerHandler.obtainMessage(MSG_BUFFERING_PROGRESS));
                // Keeps the screen on during the ad; play and pause manage this flag only after
                // the main video starts.
                mPlayerView.setKeepScreenOn(true);
            }

            @Override
            public void onPreAdPrepared(TVK_IMediaPlayer tvk_iMediaPlayer, long duration) {
                Log.i("debug", "pre ad prepared!");
                isBuffering = false;
                playerHandler.removeMessages(MSG_BUFFERING_PROGRESS);
                loadingOverlay.setVisibility(View.GONE);
                firstBuffered = true;
                hideLoadingTips();
                checkWifiPop();
                showProgressTip();
                // Starts ad playback once the ad is ready; the main video's onVideoPrepared
                // follows later.
                mPlayer.start();
                showOverlay(TIMEOUT);
            }

        });
        // Sends every SDK log line to this activity's TAG, dropping the SDK's own tag; each method
        // returns 0.
        TVK_SDKMgr.setOnLogListener(new TVK_SDKMgr.OnLogListener() {
            @Override
            public int v(String tag, String msg) {
                Log.v(TencentVideoPlayerActivity.TAG, msg);
                return 0;
            }

            @Override
            public int d(String tag, String msg) {
                Log.d(TencentVideoPlayerActivity.TAG, msg);
                return 0;
            }

            @Override
            public int i(String tag, String msg) {
                Log.i(TencentVideoPlayerActivity.TAG, msg);
                return 0;
            }

            @Override
            public int w(String tag, String msg) {
                Log.w(TencentVideoPlayerActivity.TAG, msg);
                return 0;
            }

            @Override
            public int e(String tag, String msg) {
                Log.e(TencentVideoPlayerActivity.TAG, msg);
                return 0;
            }
        });
    }

    /**
     * Hides or shows the navigation bar on the player view. From API 18 this is done only on
     * devices with on-screen keys; from API 11 to 17 only on devices without a permanent menu key;
     * older versions are left unchanged.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dimStatusBar(boolean dim) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
        boolean hasMenuKey = viewConfiguration.hasPermanentMenuKey();
        Log.i("playerdev", "I have permanentMenuKey." + hasMenuKey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {// 4.3
            if (dim) {
                if (DeviceUtils.hasSoftKeys(getWindowManager())) {
                    mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } else {
                if (DeviceUtils.hasSoftKeys(getWindowManager())) {
                    mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0
            if (dim) {
                if (!hasMenuKey) {
                    mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } else {
                if (!hasMenuKey) {
                    mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }


    private void countdownAd() {

    }

    /**
     * Builds one gray, small-font line for the loading step list.
     */
    private TextView getPlayTipTextView() {
        TextView textView = new TextView(getApplicationContext());
        textView.setTextColor(getResources().getColor(R.color.Gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.SmallFontSize));
        return textView;
    }

    /**
     * firstScroll marks the first scroll event after a touch-down; beforeScrollPosition is the
     * position at that touch-down, in milliseconds.
     */
    private boolean firstScroll = false;
    private int beforeScrollPosition = 0;

    /**
     * Shows "continuing from ..." for 2 seconds when playback starts more than one second into the
     * video, which happens after the resume seek.
     */
    private void showProgressTip() {
        if (mPlayer.getCurrentPostion() > 1000) {
            long time = mPlayer.getCurrentPostion();
            tip.setText("正在从" + DateUtil.millisToString(time, true) + "继续播放");
            tipOverlay.setVisibility(View.VISIBLE);
            playerHandler.sendMessageDelayed(playerHandler.obtainMessage(MSG_HIDE_TIP, this), 2000);
        }
    }

    /**
     * Shared by the seekbar and the horizontal gesture, which calls its start and stop methods
     * directly.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user drags update the time label here; programmatic progress updates skip this
            // branch.
            if (fromuser) {
                isModifyProgress = true;
                mTime.setText(DateUtil.millisToString(progress * 1000L, false));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            Log.i("playerdev", "start tracking.");
            mDragging = true;
            isUpdateProgress = false;
            isSeeking = true;
            playerHandler.sendMessage(playerHandler.obtainMessage(MSG_BUFFERING_PROGRESS));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.i("playerdev", "stop tracking.");
            mDragging = false;
            showLoadingTips();
            // The position before the seek is saved, so a seek that never completes still leaves
            // the last real position in the cache.
            recordPlayProgress(mPlayer.getCurrentPostion());
            mPlayer.seekTo(mSeekBar.getProgress() * 1000);
        }
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * every message type is handled here.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<Context> mContext;

        public PlayerHandler(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            TencentVideoPlayerActivity activity = (TencentVideoPlayerActivity) mContext.get();
            // Messages that arrive after finish has begun are dropped.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Reschedules itself to land on the next whole second. Example: at 12345 ms the
                // delay is 1000 - 345 = 655 ms. It stops while isUpdateProgress is false.
                case MSG_PROGRESS:
                    if (activity.isUpdateProgress) {
                        long current = activity.updateSeekbar();
                        activity.checkSnippet();
                        msg = obtainMessage(MSG_PROGRESS, activity);
                        sendMessageDelayed(msg, 1000 - (current % 1000));
                    }
                    break;
                case MSG_SHOW_MOVERLAY:
                    activity.showOverlay(TIMEOUT);
                    break;
                case MSG_HIDE_MOVERLAY:
                    activity.hideOverlay(false);
                    break;
                // Sent once per event, not repeated; it writes the buffer percentage over the last
                // step line when the loading overlay is up with more than one line.
                case MSG_BUFFERING_PROGRESS:
                    if (activity.isBuffering || activity.isSeeking) {
                        Log.i("playerdev", "buffer percentage is " + activity.mPlayer.getBufferPercent());
                        if (activity.loadingOverlay.getVisibility() == View.VISIBLE && activity.loadingCon.getChildCount() > 1 && activity.loadingCon.getChildAt(activity.loadingCon.getChildCount() - 1) instanceof TextView) {
                            ((TextView) activity.loadingCon.getChildAt(activity.loadingCon.getChildCount() - 1)).setText("缓冲进度" + activity.mPlayer.getBufferPercent() + "%");
                        }
                        activity.mInfo.setText("正在努力加载> < ");
                    }
                    break;
                case MSG_HIDE_TIP:
                    activity.tipOverlay.setVisibility(View.GONE);
                    break;
                // Pushes the playback position to the danmaku view once a second for as long as
                // danmaku are shown.
                case MSG_DANMAKU_UPDATE:
                    if (activity.isDanmukuShow) {
                        int pos = (int) activity.mPlayer.getCurrentPostion() / 1000;
                        if (pos >= 0) {
                            activity.simpleDanmukuView.update(0, (int) activity.mPlayer.getCurrentPostion());
                        }
                        sendMessageDelayed(obtainMessage(MSG_DANMAKU_UPDATE, activity), 1000);
                    }
                    break;
                // Reloads from offset 0 only if danmaku are still shown when the message runs.
                case MSG_RELOAD_DANMAKU:
                    if (activity.isDanmukuShow) {
                        activity.loadDanmaku(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called on every progress tick. When playback is inside a snippet it offers a skip: type 1
     * for the opening and type 2 for the main part, each at most once, and never while buffering
     * or seeking.
     */
    private void checkSnippet() {
        if (playState.getplayerstate() == PlayState.playing && videoPlayInfo.getVideoTimeSnippets() != null) {
            for (final TimeSnippet timeSnippet : videoPlayInfo.getVideoTimeSnippets()) {
                int time = (int) mPlayer.getCurrentPostion();
                // Snippet bounds are compared with the position in milliseconds, both ends
                // excluded.
                if (time > timeSnippet.getStartTime() && time < timeSnippet.getEndTime()) {
                    switch (timeSnippet.getEventType()) {
                        case 1: // 片头
                            if (!isOpSkiped && !isBuffering && !isSeeking && tipOverlay.getVisibility() != View.VISIBLE) {
                                isOpSkiped = true;
                                showSkip(timeSnippet.getEndTime(), "点此跳过片头");
                            }
                            break;
                        case 2:
                            if (!isPatchSkiped && !isBuffering && !isSeeking) {
                                if (tipOverlay.getVisibility() != View.VISIBLE) {
                                    isPatchSkiped = true;
                                    showSkip(timeSnippet.getEndTime(), "点此跳到正片");
                                } else {
                                    // While another tip is showing, the whole scan stops for this
                                    // tick and the type 2 prompt waits for a later tick.
                                    return;
                                }
                            }
                            break;
                        default:
                    }
                }
            }
        }
    }

    /**
     * The click converts the absolute end time p into an offset inside one section by subtracting
     * whole section durations (seconds times 1000). Example: sections of 300 s and 400 s and p =
     * 350000 give 50000 in the second section, and the player seeks to 50000. The tip hides itself
     * after 5 seconds.
     */
    private void showSkip(final long p, String text) {
        tip.setText(text);
        tip.setTextColor(getResources().getColor(R.color.Orange));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long progress = p;
                pause();
                int i = 0;
                for (; i < videoPlayInfo.getSections().length; i++) {
                    if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                        progress -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                    } else {
                        break;
                    }
                }
                mPlayer.seekTo((int) progress);
                showLoadingTips();
                tipOverlay.setVisibility(View.GONE);
            }
        });
        tipOverlay.setVisibility(View.VISIBLE);
        playerHandler.sendMessageDelayed(playerHandler.obtainMessage(MSG_HIDE_TIP, this), 5000);
    }

    // 截图加水印后保存到SD卡
    private void screenShot(Bitmap bitmap) {
        if (mSeekBar != null && mSeekBar.getProgress() > 0) {
            pause();
            if (bitmap != null) {
                FileOutputStream fos = null;
                try {
                    Canvas canvas = new Canvas(bitmap);
                    Bitmap watermark = ((BitmapDrawable) getResources().getDrawable(R.drawable.player_screenshot_watermark)).getBitmap();
                    // The watermark is scaled to 14 percent of the frame width with its aspect
                    // kept. Example: a 1280x720 frame and a 200x80 mark give 179x71, drawn at
                    // (1081, 629), 20 px from the bottom-right corner.
                    int watermarkWidth = (int) (bitmap.getWidth() * 0.14);
                    int watermarkHeight = watermark.getHeight() * watermarkWidth / watermark.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(watermarkWidth, watermarkHeight);
                    Bitmap resizeWaterMark = Bitmap.createScaledBitmap(watermark, watermarkWidth, watermarkHeight, true);
                    canvas.drawBitmap(resizeWaterMark, bitmap.getWidth() - 20 - watermarkWidth, bitmap.getHeight() - 20 - watermarkHeight, null);
                    canvas.save();
                    String filePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                    File dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // A random UUID names each file, so repeated shots do not overwrite one
                    // another.
                    String imagePath = filePath + "/" + UUID.randomUUID() + ".jpg";
                    File file = new File(imagePath);
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    Toast.makeText(this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
            }
            play();
        } else {
            Toast.makeText(getApplicationContext(), "当前没有图像哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts on ERROR_PLAYER_INITIAL_FAIL by finishing; any other error code is ignored.
     */
    private void handleError() {
        switch (error) {
            case ERROR_PLAYER_INITIAL_FAIL:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the normal or lock overlay and cancels any pending hide. The system bars are shown
     * only on the change from hidden to showing. A non-zero timeout schedules a fade-out; 0 keeps
     * the overlay up until it is hidden explicitly.
     */
    private void showOverlay(int timeout) {
        playerHandler.removeMessages(MSG_HIDE_MOVERLAY);
        if (!mShowing) {
            mShowing = true;
            dimStatusBar(false);
        }
        if (mLocked) {
            showLockOverlay();
        } else {
            mOverlayHeader.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);
        }
        if (timeout != 0) {
            Message msg = playerHandler.obtainMessage(MSG_HIDE_MOVERLAY, this);
            playerHandler.removeMessages(MSG_HIDE_MOVERLAY);
            playerHandler.sendMessageDelayed(msg, timeout);
        }
        mShowing = true;
    }

    private void showLockOverlay() {
        lockOverlay.setVisibility(View.VISIBLE);
        lockOverlayRight.setVisibility(View.VISIBLE);
        lockProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay set that matches mLocked. A user action removes the normal overlay at
     * once, while the timed hide from the handler fades it out; the system bars are hidden only on
     * the change from showing to hidden.
     */
    private void hideOverlay(boolean isUser) {
        if (mShowing) {
            dimStatusBar(true);
            mShowing = false;
        }
        if (mLocked) {
            hideLockOverlay();
        } else {
            if (!isUser) {
                fadeoutOverlay();
            } else {
                mOverlay.setVisibility(View.GONE);
                mOverlayHeader.setVisibility(View.GONE);
            }
        }
    }

    private void hideLockOverlay() {
        lockOverlay.setVisibility(View.GONE);
        lockOverlayRight.setVisibility(View.GONE);
        lockProgressBar.setVisibility(View.GONE);
    }

    /**
     * mShowing starts true because the overlay is visible when the layout loads.
     */
    private boolean mShowing = true;
    private boolean mLocked = false;
    /**
     * Set by a seekbar drag or a horizontal gesture; nothing in this class sets it back to false.
     */
    private boolean isModifyProgress = false;
    private boolean mDragging = false;
    /**
     * Set when the first load or the pre-ad finishes.
     */
    private boolean firstBuffered = false;
    private boolean isBuffering = false;
    /**
     * True from the start of a drag or seek gesture until onSeekComplete; it blocks buffering tips
     * and skip prompts in the meantime.
     */
    private boolean isSeeking = false;
    private boolean isWifiAllowed = false;
    private boolean mEpShowing = false;
    private boolean endReached = false;
    /**
     * Gate for the MSG_PROGRESS loop: false stops it from rescheduling, and onSeekComplete sets it
     * true again and restarts the loop.
     */
    private boolean isUpdateProgress = true;

    /**
     * Starts a fade-out on each visible part and sets it gone at once; the animation still plays
     * on the view.
     */
    private void fadeoutOverlay() {
        if (mOverlayHeader.getVisibility() == View.VISIBLE) {
            mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        if (mOverlay.getVisibility() == View.VISIBLE) {
            mOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        mOverlay.setVisibility(View.GONE);
        mOverlayHeader.setVisibility(View.GONE);
    }

    /**
     * Callback from the emotion panel: the emotion text is appended to the danmaku input.
     */
    @Override
    public void onClick(String emotion) {
        danmakuEdit.append(emotion);
    }

    private void showEmotionView() {
        emotionBtn.setSelected(true);
        // Until a keyboard has been measured the panel keeps its layout height.
        if (keyboardHeight > 0) {
            emotionFragment.getLayoutParams().height = keyboardHeight;
        }
        emotionFragment.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden so the emotion panel takes its place.
        imm.hideSoftInputFromWindow(danmakuEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Fades out and hides whichever gesture overlays (volume, brightness, seek) are visible.
     */
    private void hideGestureContainer() {
        if (soundOverlay.getVisibility() != View.GONE) {
            soundOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            soundOverlay.setVisibility(View.GONE);
        }
        if (brightOverlay.getVisibility() != View.GONE) {
            brightOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            brightOverlay.setVisibility(View.GONE);
        }
        if (progressContainer.getVisibility() != View.GONE) {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True once a scroll has picked a mode; onTouchEvent uses it on finger-up to commit a seek and
     * hide the gesture overlays.
     */
    private boolean gestureScrolling = false;
    /**
     * Handler message codes, kept apart from the danmaku codes 13 and 14.
     */
    public static final int MSG_PROGRESS = 10001;
    public static final int MSG_SHOW_MOVERLAY = 10002;
    public static final int MSG_HIDE_MOVERLAY = 10003;
    public static final int MSG_BUFFERING_PROGRESS = 10004;
    public static final int MSG_HIDE_TIP = 10005;
    public static final String TAG = "TencentPlayerLog";

    /**
     * Asks for confirmation before loading the next episode; on the last episode it only shows a
     * toast.
     */
    private void jumpToNext() {
        final int ep = epNumber + 1;
        if (ep <= epCount) {
            ProgressDialogHelper.showConfirmAlertWithTitle(this, "提示", "跳转到第 " + ep + " 话吗?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectEp(ep);
                    TrackUtil.trackEvent(pv, "ep.next");
                }
            }, null);
        } else {
            Toast.makeText(getApplicationContext(), "已经是最后一话了哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scroll bar position of the episode grid, recorded when an episode cell is tapped.
     */
    private int epPosition;
    //切换分集
    private void selectLocalEp(VideoTaskInfo videoTaskInfo) {
        if (videoTaskInfo != null && videoTaskInfo.getVideoPlayInfo() != null) {
            epNumber = videoTaskInfo.getEpNumber();
            showNextEpTips();
            VideoPlayInfo playInfo = new VideoPlayInfo();
            playInfo.setVideoId(videoTaskInfo.getVideoId());
            playInfo.setVideoPageUrl(videoTaskInfo.getVideoPlayInfo().getVideoPageUrl());
            playInfo.setSections(new VideoSection[videoTaskInfo.getFilePathList().size()]);
            for (int index = 0; index < videoTaskInfo.getFilePathList().size(); index++) {
                playInfo.getSections()[index] = new VideoSection();
                playInfo.getSections()[index].setVideoUrl(videoTaskInfo.getFilePathList().get(index));
                // A section beyond the task's section count keeps the default duration of a new
                // VideoSection.
                if (videoTaskInfo.getSectionCount() > index) {
                    playInfo.getSections()[index].setDuration(videoTaskInfo.getSectionTaskInfos().get(index).getDuration());
                }
            }
            videoPlayInfo = playInfo;
            turnToOurPlayer(playInfo, "local");
        }
    }

    // 换集
    private boolean selectEp(int nextEpNumber) {
        mPlayer.pause();
        recordPlayProgress();
        boolean result = true;
        if (nextEpNumber > epCount) {
            finish();
            result = false;
        } else {
            TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
            if (!TextUtils.isEmpty(title)) {
                // Example: title "第3话" going from episode 3 to 4 becomes "第4话"; every occurrence
                // of the old number's text is replaced.
                title = title.replace(String.valueOf(this.epNumber), String.valueOf(nextEpNumber));
                videoTitle.setText(title);
            } else {
                videoTitle.setVisibility(View.GONE);
            }
            // epNumber is updated before the requests, so showNextEpTips at the end already shows
            // the new number.
            this.epNumber = nextEpNumber;
            animeAPI.loadEp(animeId, nextEpNumber, new BaseApiListener<Ep>() {
                @Override
                protected void onApiSuccess(final Ep ep) {
                    TencentVideoPlayerActivity.this.ep = ep;
                    String nextId = null;
                    // Keeps the current source when the new episode has it; if several videos
                    // match, the last one wins.
                    for (Video video : ep.getVideos()) {
                        if (video.getSourceWording().equals(source)) {
                            nextId = video.getId();
                        }
                    }
                    if (ep.getVideos().length <= 0) {
                        finish();
                    }
                    // Otherwise falls back to the first video and switches the source label to it.
                    if (nextId == null && ep.getVideos().length > 0) {
                        nextId = ep.getVideos()[0].getId();
                        source = ep.getVideos()[0].getSourceWording();
                    }
                    episodeId = ep.getId();
                    // 取出下一集的videoPlayInfo
                    videoAPI.loadVideoPlayInfo(nextId, -1, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(VideoPlayInfo v) {
                            videoPlayInfo = v;
                            reset();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            finish();
                        }
                    });
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    finish();
                }
            });
            showNextEpTips();
        }
        return result;
    }

    /**
     * Restarts playback with the current videoPlayInfo: it stops the player, shows the loading
     * overlay, closes the grid and hides danmaku until the next prepare brings them back. It then
     * reopens through startVideoPlay and reports the view.
     */
    private void reset() {
        mPlayer.stop();
        playState.setplayerstate(PlayState.initial);
        loadingOverlay.setVisibility(View.VISIBLE);
        epContainer.setVisibility(View.GONE);
        mEpShowing = false;
        simpleDanmukuView.setVisibility(View.GONE);
        startVideoPlay();
        videoAPI.watchVideo(videoPlayInfo.getVideoId(), new SimpleApiListener<>());
        showLoadingTips();
    }

    /**
     * Posts StopCommand on EventBus, stops the danmaku view and cancels the looping messages
     * before the normal finish, so no loop runs against a closing activity.
     */
    @Override
    public void finish() {
        EventBus.getDefault().post(new StopCommand());
        if (simpleDanmukuView != null) {
            simpleDanmukuView.stop();
        }
        playerHandler.removeMessages(MSG_DANMAKU_UPDATE);
        playerHandler.removeMessages(MSG_RELOAD_DANMAKU);
        playerHandler.removeMessages(MSG_PROGRESS);
        super.finish();
    }

    /**
     * Always saves the progress. While the keyguard is showing, the player is not paused and the
     * screen flag is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean keyguardShowing = kgMgr.inKeyguardRestrictedInputMode();
        // 记录观看视频进度
        Log.i("playerdev", "record2");
        recordPlayProgress();
        if (!keyguardShowing) {
            mPlayer.pause();
            mPlayerView.setKeepScreenOn(false);
        }
    }

    /**
     * Position to seek to after the next prepare, in milliseconds; set to -1 once used.
     */
    private long videoLoadStartTime;
    private long videoLoadRequestTime;
    private long startBufferTime;

    /**
     * Reads the position saved by recordPlayProgress under the episode id, or the video id when
     * there is no episode id; with no key or no entry it returns 0.
     */
    private long getPlayProgress() {
        String key = episodeId;
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            key = videoPlayInfo.getVideoId();
        }
        if (!TextUtils.isEmpty(key)) {
            CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.PlayProgress" + key);
            if (cachedData != null) {
                return (Long) cachedData.getData();
            }
        }
        return 0;
    }

    private void recordPlayProgress() {
        recordPlayProgress(-1);
    }

    /**
     * Saves a position in milliseconds. A negative value means the player's current position, and
     * after completion 0 is saved. Example: key "e1" at 754000 ms is stored under
     * "VideoPlayer.PlayProgresse1" and, being above 0, also under animeId + "-" + epNumber. Play
     * info without sections saves nothing.
     */
    private void recordPlayProgress(long progress) {
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
            return;
        }
        String key = episodeId;
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            key = videoPlayInfo.getVideoId();
        }
        if (!TextUtils.isEmpty(key)) {
            if (endReached) {
                progress = 0;
            } else if (progress < 0) {
                progress = mPlayer.getCurrentPostion();
            }
            if (progress >= 0) {
                CachedData cachedData = new CachedData();
                cachedData.setData(progress);
                cachedData.setUpdatedAt(System.currentTimeMillis());
                cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + key);
                if (progress > 0) {
                    cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + animeId + "-" + epNumber);
                }
            }
        }
    }

    /**
     * The first tap arms a 500 ms window. A second tap inside it toggles play/pause. When the
     * timer fires on its own thread it disarms the window and toggles the overlay on the UI
     * thread; the second tap does not cancel the timer.
     */
    private void doubleClickPause() {
        if (isDoubleClickPause) {
            if (playState.getplayerstate() == PlayState.pausing) {
                play();
            } else if (playState.getplayerstate() == PlayState.playing) {
                pause();
            }
        } else {
            isDoubleClickPause = true;
            final Timer doubleClickTimer = new Timer();
            doubleClickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isDoubleClickPause = false;
                    doubleClickTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mShowing) {
                                showOverlay(TIMEOUT);
                            } else {
                                hideOverlay(true);
                            }
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Written from the Timer thread and read on the UI thread, hence volatile.
     */
    private volatile boolean isDoubleClickPause = false;

    /**
     * Back is consumed here and needs a second press to exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private volatile boolean isExit = false;

    /**
     * The first press shows a hint and opens a 2 second window on a Timer thread; a second press
     * inside it finishes the activity.
     */
    private void exitBy2Click() {
        if (isExit) {
            finish();
        } else {
            isExit = true;
            showToast(getString(R.string.pressTwiceToExitPlay));
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        }
    }

    /**
     * Scroll distances summed toward the next 12 dp volume or brightness step, reset on a change
     * of direction.
     */
    private float volStepTotal = 0;

    private float brightStepTotal = 0;

    /**
     * Page name passed to TrackUtil with each episode-change event.
     */
    final String pv = "player";

    /**
     * Returns the address of the section that contains the seekbar position by walking the
     * cumulative section durations, the only section when there is one, or "" when there is no
     * play info, no sections or no match. Example: durations of 300 and 400 and a position of 350
     * give the second section.
     */
    private String getCurrentVideoUrl() {

        if (videoPlayInfo == null) {
            return "";
        }

        VideoSection[] thisSections = videoPlayInfo.getSections();
        if (thisSections == null || thisSections.length == 0) {
            return "";
        }

        double progress = mSeekBar.getProgress() / 1000;

        long sectionStart = 0;
        if (thisSections.length == 1) {
            return thisSections[0].getVideoUrl();
        }

        for (int i = 0; i < thisSections.length; i++) {
            if (progress >= sectionStart && progress < (sectionStart + thisSections[i].getDuration())) {
                Log.e("####", thisSections[i].getVideoUrl());
                return thisSections[i].getVideoUrl();
            }
            sectionStart += thisSections[i].getDuration();
        }
        return "";
    }

    /**
     * Current gesture mode, one of the GESTURE_MODIFY values, or 0.
     */
    private int gestureFlag = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is checked here; every event, finger-up included, then goes to
        // gestureDetector, whose listener does the rest.
        switch (event.getAction()) {

        // Ends a gesture on finger-up. A progress gesture commits its seek only if still playing.
        // The gesture overlays fade out, and gestureFlag is cleared only while unlocked.
        case MotionEvent.ACTION_UP:
            if (!mLocked) {
                if (gestureScrolling) {
                    if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                        if (playState.getplayerstate() == PlayState.playing) {
                            mSeekListener.onStopTrackingTouch(mSeekBar);
                        }
                    }
                    hideGestureContainer();
                    gestureScrolling = false;
                }
                gestureFlag = 0;
            }
            break;
        }
        return gestureDetector.onTouchEvent(event);
    }
}
