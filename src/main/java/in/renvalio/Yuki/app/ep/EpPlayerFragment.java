package in.renvalio.Yuki.app.ep;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseFragment;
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
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.PlayLog;
import in.renvalio.Yuki.data.PlayerReport;
import in.renvalio.Yuki.data.TimeSnippet;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoAd;
import in.renvalio.Yuki.data.VideoParseResult;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.data.WatchedVideo;
import in.renvalio.Yuki.event.audio.PauseCommand;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.YukiLogger;
import in.renvalio.Yuki.view.EpAppealDialog;
import in.renvalio.Yuki.view.SimpleDanmukuView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.DeviceUtils;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.ScreenResolution;
import tv.danmaku.ijk.media.widget.VideoView;

public class EpPlayerFragment extends BaseFragment implements EmotionFragment.OnEmotionClickListener, View.OnTouchListener {

    /**
     * Values of gestureFlag. 0 means no gesture has been chosen yet; ACTION_UP in onTouch sets it
     * back to 0 unless the player is locked.
     */
    private static final int GESTURE_MODIFY_PROGRESS = 0x01;
    /**
     * Set by onScroll when the first vertical scroll of a touch is not wholly in the left half of
     * the screen; the volume branch of onScroll then runs for the rest of that touch.
     */
    private static final int GESTURE_MODIFY_VOLUME = 0x02;
    /**
     * Set by onScroll when both the start and the current touch lie in the left half of the decor
     * view; the brightness branch of onScroll then runs.
     */
    private static final int GESTURE_MODIFY_BRITENESS = 0x03;
    /**
     * Bounds both retry counters: retryPlayTime (reopening the same section URL after a player
     * error) and retryTime (re-fetching play info). With 1, each path is tried once before giving
     * up.
     */
    private final int RETRY_LIMIT = 1;
    private String animeId;
    private int epNumber;
    /**
     * Number of play-info re-fetches made so far by retryVideoParse or the error listener; once it
     * reaches RETRY_LIMIT those paths only toast and, in retryVideoParse, finish the activity.
     */
    private int retryTime = 0;
    /**
     * Reopens of the current section URL after a player error; reset to 0 when the limit is hit,
     * so a later error starts that path again after a re-fetch.
     */
    private int retryPlayTime = 0;
    /**
     * True while the control overlay (header and footer) is visible; starts true.
     * MSG_SHOW_PROGRESS and MSG_SHOW_SYSTEM_INFO keep rescheduling themselves only while it holds.
     */
    private boolean mShowing = true;
    /**
     * Lock mode: gestures are ignored, a tap toggles the lock overlay, the overlay hides at the
     * next fade message and setOverlayProgress mirrors progress onto the lock bar.
     */
    private boolean mLocked = false;
    /**
     * Chooses the sizing rule in both changeSurfaceSize methods; the shown code leaves it at best
     * fit.
     */
    private int mCurrentSize = SURFACE_BEST_FIT;
    private int mUiVisibility = -1; // 系统UI可见参数

    /**
     * Set to 10 by the first buffering update while still 0; checkQuality counts one slow-network
     * tick for every call while it is above zero.
     */
    private float downloadSpeed = 0;

    /**
     * Set once the skip-opening tip has been offered so checkSnippet shows it only once; cleared
     * by initLayout and by a seekbar seek within the same section.
     */
    private boolean isOpSkiped = false;
    private boolean isPatchSkiped = false;
    /**
     * True from initLayout until the first BUFFERING_END. While set, loading lines are appended,
     * danmuku is set up on buffering updates, snippet checks return early, and play() asks for the
     * mobile-data check.
     */
    private boolean firstBuffer = true;

    private AudioManager audioManager;
    /**
     * 最大声音
     */
    private int maxVolume;

    /**
     * Volume in stream units, 0..maxVolume; shown on soundBar as a percentage.
     */
    private int currentVolume;
    /**
     * Working brightness in 0..0.8; the window receives this value plus 0.2, so the screen is
     * never set below 0.2.
     */
    private float currentBrightness;

    /**
     * Accumulated vertical scroll in pixels for the volume and brightness gestures; it restarts
     * from the latest delta when the direction flips and resets to 0 after each step.
     */
    private float volStepTotal = 0;
    private float brightStepTotal = 0;
    /**
     * Set in onDown; the first onScroll of a touch uses it to choose the gesture, then clears it
     * so later scroll events keep that choice.
     */
    private boolean firstScroll = false;
    /**
     * Current gesture, one of the GESTURE_MODIFY_ values, or 0 for none.
     */
    private int gestureFlag = 0;

    private EditText danmukuEdit;
    private ImageView sendDanmukuBtn;
    private ImageView toggleDanmukuBtn;
    private boolean isDanmukuShow;
    private ViewGroup qualityContainer;
    private ViewGroup sourceContainer;
    private View sourceQualityContainer;
    private ImageView exitFullScreenBtn;
    private SeekBar mLiteProgressSeekBar;
    private View mLiteFullScreenBtn;
    private TextView mLiteQualityText;
    private TextView mLiteTime, mLiteLength, mLiteSourceText;
    private View mLitePlayBtn;
    private View mLiteBackBtn;
    private ImageView writeDanmukuBtn;

    /**
     * True once onScroll has picked a gesture, so ACTION_UP in onTouch knows to hide the gesture
     * overlays and, for seeking, commit the seek.
     */
    private boolean gestureScrolling = false;
    /**
     * "local" for downloaded files, otherwise the source wording of the chosen video; setVideoPath
     * reads it to pick a buffer size.
     */
    private String source = "local";
    private String currentSourceWording;
    private SurfaceView mSurface;
    private SurfaceHolder mSurfaceHolder;
    private ImageView coverView;
    private int mVideoSarNum;
    private int mVideoSarDen;
    /**
     * Set when the user confirms the mobile-data popup; play() then skips checkWifiPop during the
     * first buffering phase.
     */
    private boolean isWifiAllowed = false;

    /**
     * Overall position in ms captured in onDown; the seek gesture shows its distance from this as
     * "+ N秒" or "- N秒".
     */
    private int beforeScrollPosition = 0;

    private AlertDialog adDialog;
    /**
     * False while pre-roll ads may still play. The completion listener uses it to choose between
     * the next ad and the next section, and onSingleTapUp uses it to offer the ad link.
     */
    private boolean adPlayed = false;

    /**
     * Total length of all pre-roll ads in seconds, summed once by loadAd; the countdown text
     * counts down from it.
     */
    int adDuration = 0;
    private TextView countdownText;
    private View countdownView;
    /**
     * Index of the ad being played in videoPlayInfo.getVideoAds().
     */
    private int currentAdIndex = 0;
    /**
     * Seconds of ads already finished, subtracted from adDuration by the countdown.
     */
    private int playAdDuration = 0;
    /**
     * Set when retryVideoParse receives new play info, so the next script result is written to the
     * section being played and playback restarts there through playSection instead of initVideo.
     */
    private boolean isRetrying = false;
    private boolean mEpShowing = false;
    private View opBtn;
    private View opSpot;
    private ImageView networkStatus;
    private ImageView batteryStatusIcon;
    private SeekBar mSeekbar;
    private TextView timeIndicator;
    private boolean mDragging;
    private View mOverlay;
    private View mOverlayHeader;
    private ImageView lockBtn;
    private ProgressBar mLoadingIndicator;
    private ImageView appealBtn;

    /**
     * Quality type requested from the API. Starts at 4, then takes the type of the argument play
     * info when present; the quality menu and checkQuality change it, and loadVideoInfo re-fetches
     * when it differs from the loaded quality.
     */
    private int qualityType = 4;
    /**
     * Section whose URL or duration is being resolved, by the parse script or by preparing the
     * section once; -1 before any.
     */
    private int currentParseSectionIndex = -1;
    /**
     * Pending start position in ms, or -1 for none. initVideo treats it as an overall position and
     * rewrites it as an offset inside the chosen section; loadVideo seeks to it and resets it. A
     * positive value also makes playSection skip ads.
     */
    private long videoStartTime = -1;
    /**
     * Index into videoPlayInfo.getSections() of the section open in the player.
     */
    private int currentSectionIndex = 0;

    private TextView mInfo;
    private LinearLayout mInfoContainer;
    private LinearLayout loadingCon;

    private VideoView mVideoView;
    private View playButton;
    private TextView mTime;
    private TextView mLength;
    private ImageView operateTips;
    private VerticalSeekbar soundBar;
    private View soundOverlay;
    private View brightOverlay;
    private VerticalSeekbar brightBar;
    private View lockOverlay;
    private View lockOverlayRight;
    private View lockProgressBar;
    private SeekBar lockProgressSeekbar;
    private TextView lockProgressText;
    private View progressContainer;
    private View tipOverlay;
    private TextView progressText;
    private TextView progressSkip;
    private TextView tip;
    private ImageView closeTip;
    private ImageView emotionBtn;
    private FrameLayout emotionFragment;
    private GestureDetector gestureDetector;
    private View wifiPopView;
    private ImageView wifisure;
    private ImageView wificancel;
    /**
     * Set when the last section completes; play() then seeks to 0 and recordPlayProgress saves 0.
     */
    private boolean endReached = false;

    private static final int SURFACE_BEST_FIT = 2;
    private static final int SURFACE_FIT_VERTICAL = 5;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 0;
    private static final int SURFACE_4_3 = 1;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SURFACE_FIT_HORIZONTAL = 4;
    /**
     * Wait for the parse script's result; when it elapses MSG_CHECK_VIDEO_PARSE records a failure
     * and finishes the activity.
     */
    private static final long SCRIPT_PARSE_TIME_OUT = 10000;
    /**
     * Codes for the static handler. A message must carry the fragment as obj for handleMessage to
     * act on it, and onDestroyView removes messages by that same token.
     */
    private static final int MSG_CHECK_VIDEO_PARSE = 0;
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_FADE_OUT_INFO = 3;
    private static final int MSG_CHECK_VIDEO_LOAD = 6;
    private static final int MSG_SHOW_SYSTEM_INFO = 7;
    private static final int MSG_HIDE_NAV = 4;
    private static final int MSG_HIDE_LOCK_OVERLAY = 9;
    private static final int MSG_HIDE_TIP = 11;
    private static final int MSG_CHECK_SNIPPET = 12;
    private static final int MSG_DANMUKU_UPDATE = 13;
    private static final int MSG_RELOAD_DANMUKU = 14;
    private static final int MSG_TRACK_ORIENTATION_DELAY = 15;
    /**
     * After this delay MSG_CHECK_VIDEO_LOAD only clears firstLoad.
     */
    private static final long VIDEO_LOAD_TIME_OUT = 10000L;
    /**
     * Gesture thresholds in dp, turned into pixels by dip2px: a vertical gesture starts after 4 dp
     * in one event, and volume or brightness then step every 12 dp (STEP_VOLUME * 3).
     */
    private static final float STEP_VOLUME = 4f;
    /**
     * A horizontal gesture starts after 7 dp in one scroll event, and the seek target then moves 1
     * s for each event of at least 7/12 dp.
     */
    private static final float STEP_PROGRESS = 7f;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Whole video length in ms, from the play-info duration or, when that is 0, the sum of section
     * durations; used as the max of all three seek bars.
     */
    private int totalLength;
    private SimpleDanmukuView simpleDanmukuView;
    private boolean videoInited;
    private VideoAPI videoAPI;
    private VideoPlayInfo videoPlayInfo;
    private static boolean videoLoaded;
    private String title;
    private String episodeId;
    private long startTime;
    /**
     * True until the first buffering starts or the load timeout fires; while set, loadVideo arms
     * MSG_CHECK_VIDEO_LOAD.
     */
    private boolean firstLoad;
    private WebView parseWebView;
    private Video currentSelectVideo;
    private boolean playLocalFile;
    private LocalVideoTaskInfoList localVideoTaskInfoList;
    private DanmukuAPI danmukuAPI;
    /**
     * Start of the current reporting period; eventTrackPlayLog reports the elapsed time as end
     * time and restarts the period.
     */
    private long playtime;
    private String epId;
    private Ep currentEp;
    private int epCount;
    private TimeSnippet opSnippet;
    private ImageView centerPlayBtn;
    /**
     * Whether the full controls are shown rather than the lite panels; a second tap pauses only in
     * this mode.
     */
    private boolean isFullscreen;
    /**
     * Time in ms before the control overlay tries to fade.
     */
    private static final int OVERLAY_TIMEOUT = 4000;
    /**
     * Set as soon as a danmuku load starts, so turning danmuku on again does not load the list a
     * second time.
     */
    private boolean danmukuLoaded;
    /**
     * Soft keyboard height in px, measured once by the global layout listener; used as the emotion
     * panel height so the panel takes the keyboard's place.
     */
    private int keyboardHeight;
    private TextView sourceText;
    private TextView qualityText;
    /**
     * Set by seeking (seekbar drag or seek gesture) so the next BUFFERING_END is logged as a load
     * duration rather than as a lag.
     */
    private boolean isModifyProgress = false;

    /**
     * True while a freshly opened URL buffers; the first BUFFERING_END then logs a load duration
     * and clears it.
     */
    private boolean isInitLoding = true;
    /**
     * Wall-clock ms at which the current buffering sample began; addPlayerReportLoadDuration sets
     * it to -1 after recording so one load is not counted twice.
     */
    private long startBufferTime;
    /**
     * Samples collected since the last upload; replaced by a new report in eventTrackPlayLog.
     */
    private PlayerReport playerReport = new PlayerReport();
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Consecutive checkQuality calls that saw downloadSpeed above zero; at 3 the automatic
     * downgrade runs.
     */
    private int netLowCount = 0;
    /**
     * Makes the automatic quality downgrade happen at most once per fragment.
     */
    private boolean isChecked = false;
    private View danmukuEditView;
    private ImageView danmukuLoginSureBtn;
    private View danmukuLoginPopup;
    private View loadingOverlay;
    private boolean isExit = false;

    /**
     * Packs the arguments that onCreateView reads back under the same keys. The video must not be
     * null, since onCreateView reads its title, ep id and source wording, and when the local task
     * list is non-empty videoPlayInfo must not be null either.
     */
    public static EpPlayerFragment newInstance(Ep ep, Video currentSelectVideo, VideoPlayInfo videoPlayInfo, LocalVideoTaskInfoList localVideoTaskInfoList, int epCount, boolean isFullscreen) {
        EpPlayerFragment epPlayerFragment = new EpPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoPlayInfo", videoPlayInfo);
        bundle.putBoolean("fullscreenMode", isFullscreen);
        bundle.putSerializable("video", currentSelectVideo);
        bundle.putSerializable("ep", ep);
        bundle.putInt("epCount", epCount);
        bundle.putSerializable("localInfos", localVideoTaskInfoList);
        epPlayerFragment.setArguments(bundle);
        return epPlayerFragment;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * MSG_SHOW_PROGRESS keeps rescheduling itself only while this holds or the player is locked,
     * so the refresh stops while dragging, while the overlay is hidden and while paused.
     */
    private boolean canShowProgress() {
        return !mDragging && mShowing && mVideoView.isPlaying();
    }

    /**
     * Static, so queued messages do not hold an implicit outer reference; the target fragment
     * travels in msg.obj and each case acts on it only while its activity is alive.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not a fragment of this class are ignored.
            if (!(msg.obj instanceof EpPlayerFragment)) {
                return;
            }
            EpPlayerFragment playerControl = (EpPlayerFragment) msg.obj;
            // A detached or finishing screen stops here, which also ends the self-rescheduling
            // loops.
            if (playerControl.getActivity() == null || playerControl.getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Parse timeout: records fail type 3 and closes the player screen.
                case MSG_CHECK_VIDEO_PARSE: {
                    // 3,检测到脚本超时
                    // 视频解析失败
                    if (playerControl.isAdded()) {
                        Toast.makeText(playerControl.getActivity().getApplicationContext(),
                                "获取视频信息失败", Toast.LENGTH_SHORT).show();
                    }
                    YukiLogger.log("Play", "发生播放错误,错误原因是无法解析.");
                    playerControl.addPlayerReportFail(3);
                    if (playerControl.isAdded()) {
                        playerControl.getActivity().finish();
                    }
                    break;
                }
                case MSG_FADE_OUT:
                    // In lock mode the overlay is hidden at once; the checks below still run and
                    // may queue another fade.
                    if (playerControl.mLocked) {
                        playerControl.hideOverlay(false);
                    }
                    // While the source/quality menu is open or the video is paused, the fade is
                    // retried every OVERLAY_TIMEOUT ms; the overlay hides here only during
                    // playback.
                    if (playerControl.sourceQualityContainer.getVisibility() == View.VISIBLE) {
                        sendMessageDelayed(obtainMessage(MSG_FADE_OUT, playerControl), OVERLAY_TIMEOUT);
                    } else if (playerControl.mVideoView.isPlaying()) {
                        playerControl.hideOverlay(false);
                    } else {
                        sendMessageDelayed(obtainMessage(MSG_FADE_OUT, playerControl), OVERLAY_TIMEOUT);
                    }
                    break;
                case MSG_HIDE_LOCK_OVERLAY: {
                    playerControl.hideLockOverlay();
                    break;
                }
                case MSG_SHOW_PROGRESS:
                    Log.d("PlayerTrace", "MSG_SHOW_PROGRESS");
                    // Refreshes seek bars and time labels and returns the overall position in ms.
                    int pos = playerControl.setOverlayProgress();
                    if (playerControl.canShowProgress() || playerControl.mLocked) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS, playerControl);
                        // Aligns the next tick to the next whole second of playback: at 12 340 ms
                        // the delay is 1000 - 340 = 660 ms.
                        sendMessageDelayed(msg, (1000 - pos % 1000));
                    }
                    break;
                case MSG_FADE_OUT_INFO:
                    playerControl.fadeOutInfo();
                    break;

                case MSG_CHECK_VIDEO_LOAD: {
                    // The load timeout only ends the first-load phase.
                    playerControl.firstLoad = false;
                    break;
                }
                case MSG_SHOW_SYSTEM_INFO: {
                    playerControl.updateSystemInfo();
                    if (playerControl.mShowing) {
                        // Reruns about once a minute while the overlay shows; subtracting the
                        // current millisecond part, e.g. 250, gives a delay of 59 750 ms.
                        sendMessageDelayed(obtainMessage(MSG_SHOW_SYSTEM_INFO, playerControl), 60000 - (System.currentTimeMillis() % 1000));
                    }
                    break;
                }
                case MSG_HIDE_TIP: {
                    playerControl.hideTip();
                    break;
                }
                case MSG_CHECK_SNIPPET: {
                    // Polls every second for the lifetime of the view; onDestroyView removes it.
                    playerControl.checkSnippet();
                    // 每秒查询一次
                    sendMessageDelayed(obtainMessage(MSG_CHECK_SNIPPET, playerControl), 1000);
                    break;
                }
                case MSG_DANMUKU_UPDATE: {
                    if (playerControl.isDanmukuShow) {
                        int pos1 = playerControl.setOverlayProgress();
                        // Negative positions are not passed on; the danmuku view is advanced to
                        // the player's overall ms position.
                        if (pos1 >= 0) {
                            playerControl.simpleDanmukuView.update(0, pos1);
                        }
                        // The loop stops once danmuku is hidden; setDanmukuShowConfig(true) starts
                        // it again.
                        sendMessageDelayed(obtainMessage(MSG_DANMUKU_UPDATE, playerControl), 1000);
                    }
                    break;
                }
                case MSG_RELOAD_DANMUKU: {
                    if (playerControl.isDanmukuShow) {
                        // Reloads from offset 0; loadDanmuku chains the further pages itself.
                        playerControl.loadDanmuku(0);
                    }
                    break;
                }
                case MSG_TRACK_ORIENTATION_DELAY: {
                    // Sent 30 s after trackPlayerOrientation; logs which orientation the player is
                    // in at that moment.
                    final int ori = playerControl.getActivity().getResources().getConfiguration().orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        TrackUtil.trackEvent("ep", "player.ep.landscape");
                    } else {
                        TrackUtil.trackEvent("ep", "player.ep.vertical");
                    }
                }
                break;
                default:
                    break;
            }
        }

    };
    private boolean isFirstShow = true;

    /**
     * Hides (dim true) or restores (dim false, flags 0) the navigation bar through the surface's
     * system UI flags, in landscape only. On API 18+ it acts only when the device has soft keys;
     * on API 11 to 17 only without a permanent menu key; on older versions it does nothing.
     */
    private void dimStatusBar(boolean dim) {
        if (!isAdded()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        Log.i("PlayerDebug", "I have permanentMenuKey." + hasMenuKey);
        int visibility = dim ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (DeviceUtils.hasSoftKeys(getActivity().getWindowManager())) {
                mSurface.setSystemUiVisibility(visibility);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!hasMenuKey) {
                mSurface.setSystemUiVisibility(visibility);
            }
        }
    }

    /**
     * Handles completion of a content section: the next section plays if there is one; otherwise
     * the UI is reset to 00:00, playback pauses, endReached makes the next play() restart from 0,
     * progress 0 is saved and the host EpActivity is told.
     */
    private void endReached() {
        currentSectionIndex++;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null
                && videoPlayInfo.getSections().length > currentSectionIndex) {
            playSection();
        } else {
            mSeekbar.setProgress(0);
            mLiteProgressSeekBar.setProgress(0);
            pause();
            mTime.setText("00:00");
            mLiteTime.setText("00:00");
            endReached = true;
            // The section index goes back to 0 so the seek to 0 in play() lands in the first
            // section.
            currentSectionIndex = 0;
            Log.i("PlayerDebug", "record3");
            showOverlay();
            // Runs after endReached is set, so the saved resume position becomes 0.
            recordPlayProgress();
            if (isAdded()) {
                ((EpActivity) getActivity()).onVideoReachEnd();
            }
        }
    }

    /**
     * Fades the info line out only when it is visible, then hides it either way.
     */
    private void fadeOutInfo() {
        if (!isAdded()) {
            return;
        }
        if (mInfoContainer.getVisibility() == View.VISIBLE) {
            mInfoContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        }
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler is static and shared, so every pending message whose obj is this fragment is
        // removed by token.
        handler.removeCallbacksAndMessages(this);
    }

    @Override
    public void onDestroy() {
        // Uploads the remaining report before teardown.
        eventTrackPlayLog();
        EventBus.getDefault().post(new StopCommand());
        if (simpleDanmukuView != null) {
            simpleDanmukuView.stop();
        }
        handler.removeMessages(MSG_DANMUKU_UPDATE);
        handler.removeMessages(MSG_RELOAD_DANMUKU);
        countdownHandler.removeCallbacks(coundownRunnable);
        if (parseWebView != null) {
            parseWebView.destroy();
        }
        // Watch percentage uses integer division by one hundredth of the maximum: max 1 440 000 ms
        // and progress 900 000 give 900 000 / 14 400 = 62. Below 80 % the episode is saved as the
        // last unfinished video. A maximum under 100 skips this and avoids division by zero.
        if (mSeekbar.getMax() / 100 > 0) {
            int percentage = mSeekbar.getProgress() / (mSeekbar.getMax() / 100);
            Log.i("PlayerDebug", "watch percentage is " + percentage);
            // remember unfinished videos so they can be resumed later
            if (percentage < 80) {
                WatchedVideo watchedVideo = new WatchedVideo();
                watchedVideo.setVideoPlayInfo(videoPlayInfo);
                watchedVideo.setEpId(episodeId);
                watchedVideo.setAnimeId(animeId);
                watchedVideo.setEpCount(epCount);
                watchedVideo.setEpNumber(epNumber);
                watchedVideo.setSource(currentSourceWording);
                // The title is read from the view, since rootView still exists at this point.
                watchedVideo.setWatchedTitle(((TextView) rootView.findViewById(R.id.videoTitle)).getText().toString());
                CachedData cachedData = new CachedData();
                cachedData.setData(watchedVideo);
                cachedData.setUpdatedAt(System.currentTimeMillis());
                // Stored under one fixed key, so only the latest unfinished episode is kept.
                cachedData.save(DataMgr.getInstance(), "Anime.last.video");
            }
        }
        recordVideoPlayStat();
        super.onDestroy();
    }

    /**
     * Reports total length in ms and wall time since onCreateView to the stats endpoint; skipped
     * until totalLength is known. Both result callbacks are empty.
     */
    private void recordVideoPlayStat() {
        if (videoPlayInfo != null && totalLength > 0) {
            long watchTime = System.currentTimeMillis() - startTime;
            videoAPI.videoWatchStat(videoPlayInfo.getVideoId(), totalLength, watchTime,
                    new BaseApiListener<Serializable>(this) {
                        @Override
                        protected void onApiSuccess(Serializable data) {
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage amessage) {
                        }
                    });
        }
    }

    public void setDanmukuViewHeight(int height) {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Passes the width to the danmuku canvas once it exists; calls before initDanmuku are dropped.
     */
    public void setDanmukuViewWidth(int width) {
        if (simpleDanmukuView != null) {
            simpleDanmukuView.setCanvasSize(width);
        }
    }

    /**
     * Inflates a fresh rootView and binds every view and listener the player uses; all other
     * methods assume this has run. It needs inflater, currentEp, title and videoPlayInfo already
     * set by onCreateView, and resets per-layout flags such as firstBuffer and the skip flags.
     */
    private void initLayout() {
        if (!isAdded()) {
            return;
        }

        rootView = inflater.inflate(R.layout.fragment_ep_player, null);
        firstBuffer = true;
        playtime = System.currentTimeMillis();

        isOpSkiped = false;
        isPatchSkiped = false;
        coverView = (ImageView) rootView.findViewById(R.id.coverView);
        // The episode image covers the surface until a prepared listener hides it.
        ImageDisplayHelper.displayImage(currentEp.getImage().getUrl(), coverView);
        mOverlayHeader = rootView.findViewById(R.id.player_overlay_header);
        mOverlay = rootView.findViewById(R.id.player_overlay);
        lockBtn = (ImageView) rootView.findViewById(R.id.lock_btn);
        exitFullScreenBtn = (ImageView) rootView.findViewById(R.id.exit_full_screen_btn);
        exitFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        centerPlayBtn = (ImageView) rootView.findViewById(R.id.centerPlayBtn);
        centerPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerPlayBtn.setVisibility(View.GONE);
                play();
            }
        });
        lockOverlay = rootView.findViewById(R.id.lockon_overlay);
        lockOverlay.setVisibility(View.GONE);
        // Tapping either lock overlay unlocks without changing the requested orientation, unlike
        // the lock button.
        lockOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    lockOverlay.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
                }
            }
        });
        lockOverlayRight = rootView.findViewById(R.id.lockon_overlay_right);
        lockOverlayRight.setVisibility(View.GONE);
        lockOverlayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    lockOverlay.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
                }
            }
        });
        opSpot = rootView.findViewById(R.id.opSpot);
        opSpot.setVisibility(View.GONE);
        opBtn = rootView.findViewById(R.id.opBtn);
        opBtn.setVisibility(View.GONE);
        tipOverlay = rootView.findViewById(R.id.tipOverlay);
        closeTip = (ImageView) rootView.findViewById(R.id.closeTip);
        tip = (TextView) rootView.findViewById(R.id.skipText);
        tipOverlay.setVisibility(View.GONE);
        closeTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tipOverlay.setVisibility(View.GONE);
            }
        });

        loadingOverlay = rootView.findViewById(R.id.loadingOverlay);
        TextView loadingtiptext = (TextView) rootView.findViewById(R.id.loadingTipText);
        // One of the six tips below, chosen at random (index 0..5).
        int tipIndex = new Random().nextInt(6);
        ArrayList<String> tips = new ArrayList<>();
        tips.add("布丁娘的生日是6月4日，给我好好记住(・∀・)");
        tips.add("每年新番分4个季度，分别在1月，4月，7月和10月");
        tips.add("点“私宅”页面的布丁统计有惊喜哦(≧ω≦)");
        tips.add("OVA和OAD指的是单独发行的动画作品，一般剧情都和TV版有关(･ω･)");
        tips.add("无聊的时候可以在新浪微博私信调戏@示例账号 哦～");
        tips.add("“里番”就是H动画啦，在布丁怎么可能给你们看呢(/ω＼)");
        loadingtiptext.setText(tips.get(tipIndex));
        loadingtiptext.setTextColor(getResources().getColor(R.color.LightGray));
        loadingCon = (LinearLayout) rootView.findViewById(R.id.LoadingCon);
        // firstBuffer was set above, so the first loading line is always added; onInfo appends
        // more lines and the buffering listener rewrites the last one with a percentage.
        if (firstBuffer) {
            TextView tip = new TextView(getActivity().getApplicationContext());
            tip.setText("开始解析视频...");
            loadingCon.addView(tip);
        }
        rootView.findViewById(R.id.loadNaviBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        countdownText = (TextView) rootView.findViewById(R.id.countdown_text);
        countdownView = rootView.findViewById(R.id.countdown_overlay);
        countdownView.setVisibility(View.GONE);

        soundOverlay = rootView.findViewById(R.id.sound_overlay);
        brightOverlay = rootView.findViewById(R.id.bright_overlay);
        soundBar = (VerticalSeekbar) rootView.findViewById(R.id.soundBar);
        brightBar = (VerticalSeekbar) rootView.findViewById(R.id.brightnessBar);
        soundOverlay.setVisibility(View.GONE);
        brightOverlay.setVisibility(View.GONE);
        // The sound bar shows volume as a percentage.
        soundBar.setMax(100);
        // The brightness bar max matches currentBrightness * 100, whose range is 0..80.
        brightBar.setMax(80);

        lockProgressBar = rootView.findViewById(R.id.lock_progress_overlay);
        lockProgressSeekbar = (SeekBar) rootView.findViewById(R.id.lock_bar);
        lockProgressText = (TextView) rootView.findViewById(R.id.lock_text);
        lockProgressBar.setVisibility(View.GONE);
        playButton = rootView.findViewById(R.id.play);
        mTime = (TextView) rootView.findViewById(R.id.player_overlay_time);
        mLength = (TextView) rootView.findViewById(R.id.player_overlay_length);
        mLiteTime = (TextView) rootView.findViewById(R.id.liteTimeView);
        mLiteLength = (TextView) rootView.findViewById(R.id.liteLengthView);
        mLitePlayBtn = rootView.findViewById(R.id.litePlayBtn);
        mLitePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        mLiteProgressSeekBar = (SeekBar) rootView.findViewById(R.id.liteProgressSeekBar);
        mLiteFullScreenBtn = rootView.findViewById(R.id.liteFullScreenBtn);
        mLiteFullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EpActivity activity = (EpActivity) getActivity();
                activity.enterFullScreen();
            }
        });
        mLiteBackBtn = rootView.findViewById(R.id.liteNaviBackBtn);
        mLiteBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    getActivity().finish();
                }
            }
        });
        mInfo = (TextView) rootView.findViewById(R.id.player_overlay_info);
        mInfoContainer = (LinearLayout) rootView.findViewById(R.id.player_overlay_info_container);
        mLoadingIndicator = (ProgressBar) rootView.findViewById(R.id.loading_progress_bar);
        qualityText = (TextView) rootView.findViewById(R.id.QualityText);
        mLiteQualityText = (TextView) rootView.findViewById(R.id.liteQualityText);
        qualityContainer = (ViewGroup) rootView.findViewById(R.id.QualityContainer);
        sourceText = (TextView) rootView.findViewById(R.id.SourceText);
        mLiteSourceText = (TextView) rootView.findViewById(R.id.liteSourceText);
        sourceContainer = (ViewGroup) rootView.findViewById(R.id.SourceContainer);
        sourceQualityContainer = rootView.findViewById(R.id.sourcequalityContainer);
        sourceQualityContainer.setVisibility(View.GONE);
        appealBtn = (ImageView) rootView.findViewById(R.id.appealBtn);
        appealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EpAppealDialog dialog = new EpAppealDialog(getContext());
                dialog.show();
            }
        });
        progressContainer = rootView.findViewById(R.id.progressOverlay);
        progressText = (TextView) rootView.findViewById(R.id.progressText);
        progressSkip = (TextView) rootView.findViewById(R.id.progressSkip);
        operateTips = (ImageView) rootView.findViewById(R.id.operation_tips);
        audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Volume as a percentage of the stream maximum, e.g. 9 of 15 gives 60.
        soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);

        gestureDetector = new GestureDetector(getActivity(), new GestureControlListener());
        networkStatus = (ImageView) rootView.findViewById(R.id.NetworkStatus);
        batteryStatusIcon = (ImageView) rootView.findViewById(R.id.BatteryStatusIcon);
        timeIndicator = (TextView) rootView.findViewById(R.id.TimeIndicator);
        wifiPopView = rootView.findViewById(R.id.wifi_overlay);
        wifiPopView.setVisibility(View.GONE);
        wifisure = (ImageView) rootView.findViewById(R.id.wifi_sure);
        wifisure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting mobile data sets isWifiAllowed so play() does not ask again.
                isWifiAllowed = true;
                play();
                wifiPopView.setVisibility(View.GONE);
            }
        });
        wificancel = (ImageView) rootView.findViewById(R.id.wifi_cancel);
        wificancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView originalUrlTextView = (TextView) rootView.findViewById(R.id.original_url);
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setText(videoPlayInfo.getVideoPageUrl());
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }

        TextView videoTitle = (TextView) rootView.findViewById(R.id.videoTitle);
        if (!TextUtils.isEmpty(title)) {
            videoTitle.setText(title);
        } else {
            videoTitle.setVisibility(View.GONE);
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        // Locking hides the overlay and cancels its fade, then requests portrait and then
        // landscape; unlocking goes back to sensor orientation and, with mShowing cleared first,
        // lets showOverlay bring the controls back.
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked) {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    mLocked = false;
                    lockBtn.setSelected(false);
                    mShowing = false;
                    lockProgressBar.setVisibility(View.GONE);
                    showOverlay();
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    lockBtn.setSelected(true);
                    handler.removeMessages(MSG_FADE_OUT);
                    handler.removeMessages(MSG_HIDE_NAV);
                    hideOverlay(false);
                    mLocked = true;
                    getActivity()
                            .setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        mSurface = (SurfaceView) rootView.findViewById(R.id.player_surface);
        // The surface view is the VideoView itself; both fields point at one object.
        mVideoView = (VideoView) mSurface;
        mVideoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When exactly the hide-navigation flag is reported the surface is sized to the
                // real full screen; any other value uses the window size.
                if (visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    changeSurfaceSize(true);
                } else {
                    changeSurfaceSize(false);
                }
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // While ads are still owed, completion means the current ad ended and playAd moves
                // on; otherwise a content section ended.
                if (adPlayed) {
                    endReached();
                } else {
                    playAd();
                }
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (getActivity() == null) {
                    return true;
                }
                switch (what) {
                    // Rendering start closes the load-duration sample opened by startBufferTime.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                        Log.e("####", "MEDIA_INFO_VIDEO_RENDERING_START");
                        addPlayerReportLoadDuration();
                        break;
                    }
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // Opens a lag or load sample that BUFFERING_END or rendering start closes.
                        startBufferTime = System.currentTimeMillis();
                        if (iMediaPlayer.isPlaying()) {
                            hideLoadingTips();
                            hideOverlay(false);
                        }
                        // Buffering has begun, so the load timeout is no longer needed.
                        firstLoad = false;
                        handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
                        if (firstBuffer) {
                            TextView tip = new TextView(getActivity()
                                    .getApplicationContext());
                            tip.setText("视频解析成功.");
                            loadingCon.addView(tip);
                            TextView tip1 = new TextView(getActivity()
                                    .getApplicationContext());
                            tip1.setText("开始准备播放...");
                            loadingCon.addView(tip1);
                            TextView tip2 = new TextView(getActivity()
                                    .getApplicationContext());
                            tip2.setText("开始缓冲");
                            loadingCon.addView(tip2);
                        }
                        // After the first load, rebuffering shows a percentage in the info line,
                        // which the buffering listener keeps updating.
                        if (!firstBuffer) {
                            showInfo("已加载 0%");
                        }

                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // Classifies the finished buffering: the first one after opening a URL, or
                        // the first after a seek, is a load duration; any other is a lag.
                        if (isInitLoding) {
                            addPlayerReportLoadDuration();
                            isInitLoding = false;
                        } else {
                            if (isModifyProgress) {
                                addPlayerReportLoadDuration();
                                isModifyProgress = false;
                            } else {
                                addPlayerReportLag();
                            }
                        }
                        // play() resumes; during the first buffering phase it also checks mobile
                        // data and may stop at the popup.
                        play();
                        if (firstBuffer) {
                            // First buffering finished: danmuku is set up and the loading overlay
                            // removed; the host EpActivity is notified on every buffering end.
                            firstBuffer = false;
                            initDanmuku();
                            loadingOverlay.setVisibility(View.GONE);
                        }
                        ((EpActivity) getActivity()).onVideoBufferedEnd();
                        break;
                    default:
                        break;
                }
                updateOverlayPausePlay();
                return true;
            }
        });

        mVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                // Marks that buffering data has arrived; checkQuality reads any positive value as
                // a slow tick.
                if (downloadSpeed == 0) {
                    downloadSpeed = 10f;
                }
                // Rewrites the last loading line with the percentage once at least two lines
                // exist.
                if (firstBuffer && loadingOverlay.getVisibility() == View.VISIBLE && loadingCon.getChildCount() > 1 && loadingCon.getChildAt(loadingCon.getChildCount() - 1) instanceof TextView) {
                    TextView lastTip = (TextView) loadingCon.getChildAt(loadingCon.getChildCount() - 1);
                    lastTip.setText("缓冲进度" + percent + "%");
                }

                mInfo.setText("已加载 " + percent + "%");
                // During the first phase buffering progress also sets up danmuku and hides the
                // loading views; initDanmuku's own flag keeps the setup to one run.
                if (firstBuffer) {
                    initDanmuku();
                    mInfoContainer.setVisibility(View.GONE);
                    loadingOverlay.setVisibility(View.GONE);
                }
                if (mVideoView.isPlaying()) {
                    mInfoContainer.setVisibility(View.GONE);
                    loadingOverlay.setVisibility(View.GONE);
                }
            }
        });


        mVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // Keeps the player paused after a seek when the centre play button shows a
                // double-tap pause; otherwise resumes, which also restarts playback after seekbar
                // seeks that paused it.
                if (centerPlayBtn.getVisibility() == View.VISIBLE) {
                    iMediaPlayer.pause();
                } else {
                    iMediaPlayer.start();

                }

            }
        });


        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Every player error is recorded as fail type 1.
                addPlayerReportFail(1);
                Log.e("####", "onError:" + what);
                if (!isAdded()) {
                    return true;
                }
                // First reopens the current section URL, up to RETRY_LIMIT times; this branch
                // returns false, the others true.
                if (retryPlayTime < RETRY_LIMIT) {
                    setVideoPath(
                            videoPlayInfo
                                    .getSections()[currentSectionIndex]
                                    .getVideoUrl(),
                            videoPlayInfo
                                    .getSections()[currentSectionIndex]
                                    .getHeaders());
                    retryPlayTime++;
                    return false;
                } else {
                    // After that the counter resets and play info is fetched again once
                    // (retryTime); once both are used up only a toast is shown.
                    retryPlayTime = 0;
                    if (retryTime >= RETRY_LIMIT) {
                        if (isAdded()) {
                            Toast.makeText(
                                    getActivity(),
                                    "获取视频信息失败", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        // The report for the failed attempt is uploaded before the re-fetch.
                        eventTrackPlayLog();
                        retryTime++;
                        videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0,
                                qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),
                                new BaseApiListener<VideoPlayInfo>(EpPlayerFragment.this) {
                                    @Override
                                    protected void onApiSuccess(VideoPlayInfo data) {
                                        // New play info restarts the whole section setup through
                                        // initVideo.
                                        videoPlayInfo = data;
                                        initVideo();
                                    }

                                    @Override
                                    protected void onApiFailure(
                                            ApiErrorMessage ame) {
                                        if (isAdded()) {
                                            Toast.makeText(
                                                    getActivity(),
                                                    "获取视频信息失败",
                                                    Toast.LENGTH_LONG
                                            ).show();
                                            addPlayerReportFail(2);
                                        }
                                    }

                                });

                    }
                }

                return true;

            }
        });
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);

        mSeekbar = (SeekBar) rootView
                .findViewById(R.id.player_overlay_seekbar);
        // The same listener serves the main bar, the lite bar (attached in setOverlayProgress) and
        // the seek gesture.
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);

        rootView.findViewById(R.id.backText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The original page link opens the web player with the same play info and closes this
        // screen.
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebVideoActivity.class);
                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                    intent.putExtra("episodeId", episodeId);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    getActivity().finish();

                }
            });
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }

        // The source/quality menu and the one-time gesture hint are built last, after all the
        // views they use are bound.
        initPopView();
        initGestureTips();

    }

    /**
     * 修改mSurface的布局属性
     */
    private void changeSurfaceSize(boolean enterFullScreen) {
        // Sizes the surface for the current orientation. Portrait: width is the shorter screen
        // side and height 16:9 of it (square for audio), e.g. 1080 wide gives 607. Landscape
        // entering full screen: the real screen size, with width the longer side; otherwise window
        // width and decor height. The box is then reduced by the mCurrentSize rule.
        int dw;
        int dh;
        boolean isPortial = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // get screen size
        dw = ScreenUtil.getWidth();
        Log.i("PlayerDebug", "real" + ScreenUtil.getRealWidth());
        dh = getActivity().getWindow().getDecorView().getHeight();
        // fit the display area to the orientation
        if (isPortial) {
            appealBtn.setVisibility(View.VISIBLE);
            Pair<Integer, Integer> res = ScreenResolution.getResolution(getActivity());
            if (res.first > res.second) {
                dw = res.second;
            } else {
                dw = res.first;
            }
            dh = dw * 9 / 16;
            if (currentEp.isFromAudio()) {
                dh = dw;
            }
        } else {
            appealBtn.setVisibility(View.GONE);
            if (enterFullScreen) {
                dw = ScreenUtil.getRealWidth();
                dh = ScreenUtil.getRealHeight();
                if (dw < dh) {
                    // swap dw and dh
                    int exchange = dw;
                    dw = dh;
                    dh = exchange;
                }
            }
        }
        // Video size comes from the player and is 0 until the player knows it.
        mVideoHeight = mVideoView.getVideoHeight();
        mVideoWidth = mVideoView.getVideoWidth();

        // An empty box stops here before any division.
        if (dw * dh == 0) {
            return;
        }
        // compute the aspect ratio
        double aspectRatio, displayAspectRatio;
        switch (mCurrentSize) {
            case SURFACE_16_9:
                aspectRatio = 16.0 / 9.0;
                displayAspectRatio = (double) dw / (double) dh;
                if (displayAspectRatio < aspectRatio) {
                    dh = (int) ((double) dw / aspectRatio);
                } else {
                    dw = (int) ((double) dh * aspectRatio);
                }
                break;
            case SURFACE_4_3:
                aspectRatio = 4.0 / 3.0;
                displayAspectRatio = (double) dw / (double) dh;
                if (displayAspectRatio < aspectRatio) {
                    dh = (int) ((double) dw / aspectRatio);
                } else {
                    dw = (int) ((double) dh * aspectRatio);
                }
                break;
            // Original size uses the video's pixel size regardless of the box.
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
            case SURFACE_FIT_VERTICAL:
                aspectRatio = (double) mVideoWidth / (double) mVideoHeight;
                dw = (int) ((double) dh * aspectRatio);
                break;
            case SURFACE_FIT_HORIZONTAL:
                aspectRatio = (double) mVideoWidth / (double) mVideoHeight;
                dh = (int) ((double) dw / aspectRatio);
                break;
            // Best fit keeps the video ratio inside the box: box 1920x1080 (1.78) with a 640x480
            // video (1.33) gives width 1080 * 1.33 = 1440, so 1440x1080; a video wider than the
            // box shrinks the height instead.
            case SURFACE_BEST_FIT:
                aspectRatio = (double) mVideoWidth / (double) mVideoHeight;
                displayAspectRatio = (double) dw / (double) dh;
                if (displayAspectRatio < aspectRatio) {
                    dh = (int) ((double) dw / aspectRatio);
                } else {
                    dw = (int) ((double) dh * aspectRatio);
                }
                break;
            default:
                break;
        }
        // compute layout size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        // assign final value
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Same rules as the boolean variant, applied to a box given by the caller. When the video size
     * is still 0x0 the ratio is NaN and is replaced by the box ratio, so best fit keeps the box as
     * is. For audio the height is forced to the width.
     */
    public void changeSurfaceSize(int width, int height) {
        Log.d("PlayerTrace", "change surface size " + width + " x " + height);
        int dw = width;
        int dh = height;
        // sanity check
        if ((dw * dh == 0)) {
            return;
        }
        mVideoHeight = mVideoView.getVideoHeight();
        mVideoWidth = mVideoView.getVideoWidth();
        // compute the aspect ratio
        double aspectRatio, displayAspectRatio;
        aspectRatio = (double) mVideoWidth / (double) mVideoHeight;
        displayAspectRatio = (double) dw / (double) dh;

        // 0.0 / 0.0 is NaN; without this, best fit would compare against NaN and take the width
        // from (int) NaN, which is 0.
        if (Double.isNaN(aspectRatio)){
            aspectRatio = displayAspectRatio;
        }
        switch (mCurrentSize) {
            case SURFACE_16_9:
                aspectRatio = 16.0 / 9.0;
                displayAspectRatio = (double) dw / (double) dh;
                if (displayAspectRatio < aspectRatio) {
                    dh = (int) ((double) dw / aspectRatio);
                } else {
                    dw = (int) ((double) dh * aspectRatio);
                }
                break;
            case SURFACE_4_3:
                aspectRatio = 4.0 / 3.0;
                displayAspectRatio = (double) dw / (double) dh;
                if (displayAspectRatio < aspectRatio) {
                    dh = (int) ((double) dw / aspectRatio);
                } else {
                    dw = (int) ((double) dh * aspectRatio);
                }
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = (int) ((double) dh * aspectRatio);
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = (int) ((double) dw / aspectRatio);
                break;
            case SURFACE_BEST_FIT:
                if (displayAspectRatio < aspectRatio) {
                    dh = (int) ((double) dw / aspectRatio);
                } else {
                    dw = (int) ((double) dh * aspectRatio);
                }
                break;
            default:
                break;
        }
        // compute layout size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        if (currentEp.isFromAudio()) {
            lp.height = dw;
        }
        // assign final value
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Re-fetches play info for the same video at section 0 with the current quality, at most
     * RETRY_LIMIT times, and restarts setup with isRetrying set. When the limit is reached or the
     * fetch fails the activity finishes.
     */
    private void retryVideoParse() {
        if (retryTime >= RETRY_LIMIT) {
            if (isAdded()) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "获取视频信息失败", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        } else {
            // The pending parse timeout is cancelled so it cannot close the screen during the
            // re-fetch.
            handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
            retryTime++;
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, qualityType,
                    String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>(this) {
                @Override
                protected void onApiSuccess(VideoPlayInfo data) {
                    EpPlayerFragment.this.videoPlayInfo = data;
                    isRetrying = true;
                    initVideo();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage amessage) {
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Adds a danmuku received from elsewhere, only while a user is signed in and the view exists.
     */
    public void addDanmuku(Danmuku danmuku) {
        User user = DataReader.getInstance().getCurrentUser();

        if (user != null && simpleDanmukuView != null) {
            simpleDanmukuView.addDanmuku(danmuku);
        }
    }

    /**
     * Danmuku time in seconds: the danmuku view's clock once it is positive, else the player
     * position from setOverlayProgress divided by 1000, e.g. 65 400 ms gives 65.
     */
    public long getDanmukuTime() {
        if (simpleDanmukuView != null) {
            // fall back to the player position while the danmuku clock is not running
            if (simpleDanmukuView.getTime() <= 0) {
                return setOverlayProgress() / 1000;
            } else {
                return simpleDanmukuView.getTime();
            }
        }

        return setOverlayProgress() / 1000;
    }

    /**
     * Makes initDanmuku run at most once per fragment even though buffering callbacks call it
     * repeatedly.
     */
    private boolean initDanmakuInvoked = false;

    /**
     * Binds the danmuku view, editor, emotion panel and toggle, then restores the show setting
     * (default off) and, when on, loads the list, whose last page starts the update loop.
     */
    private synchronized void initDanmuku() {
        if (!isAdded() || initDanmakuInvoked) {
            return;
        }
        if (rootView == null) {
            return;
        }
        // The flag is set before any view work so a repeated call during this run returns early.
        initDanmakuInvoked = true;
        danmukuLoaded = false;
        simpleDanmukuView = (SimpleDanmukuView) rootView.findViewById(R.id.danmukuView);
        simpleDanmukuView.start();
        simpleDanmukuView.setFontSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize));
        this.setDanmukuViewHeight(DensityUtil.dip2px(getActivity().getApplicationContext(), 202));

        toggleDanmukuBtn = (ImageView) rootView.findViewById(R.id.toggleDanmukuBtn);
        writeDanmukuBtn = (ImageView) rootView.findViewById(R.id.writeDanmukuBtn);
        danmukuEditView = rootView.findViewById(R.id.danmukuEditView);
        danmukuEditView.setVisibility(View.GONE);
        danmukuEdit = (EditText) danmukuEditView.findViewById(R.id.danmuku_input);
        emotionBtn = (ImageView) danmukuEditView.findViewById(R.id.emotionButton);
        sendDanmukuBtn = (ImageView) danmukuEditView.findViewById(R.id.danmuku_send_btn);
        emotionFragment = (FrameLayout) rootView.findViewById(R.id.emotionFragment);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.emotionFragment);
        // An emotion fragment already in that container is reused; commitAllowingStateLoss lets
        // this run from player callbacks even after state was saved.
        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fragmentManager.beginTransaction().replace(R.id.emotionFragment, fragment).commitAllowingStateLoss();
        }

        danmukuEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        danmukuLoginPopup = rootView.findViewById(R.id.danmuku_login_popup_overlay);
        danmukuLoginSureBtn = (ImageView) rootView.findViewById(R.id.danmuku_login_sure);
        danmukuLoginSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                danmukuLoginPopup.setVisibility(View.GONE);
                play();
            }
        });

        simpleDanmukuView.setDanmukuBehindUIWidgets();
        simpleDanmukuView.setDanmukuClickable(false);

        emotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionFragment.getVisibility() == View.GONE) {
                    showEmotionView();
                } else {
                    emotionBtn.setSelected(false);
                    emotionFragment.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(danmukuEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        sendDanmukuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(danmukuEdit.getText().toString())) {
                    final String content = danmukuEdit.getText().toString();
                    // Sends at the seekbar's position in whole seconds.
                    danmukuAPI.sendDanmukuForEp(epId, content, mSeekbar.getProgress() / 1000,
                            new BaseApiListener<Danmuku>() {
                                @Override
                                protected void onApiSuccess(Danmuku v) {
                                    User user = DataReader.getInstance().getCurrentUser();
                                    if (user != null) {
                                        Danmuku newDanmuku = new Danmuku();
                                        newDanmuku.setContent(content);
                                        // The local copy is placed 2 s ahead of the danmuku clock.
                                        // Its text is the one that was sent, not the current
                                        // input.
                                        newDanmuku.setTimePoint(simpleDanmukuView.getTime() + 2);
                                        newDanmuku.setUser(user);
                                        simpleDanmukuView.addDanmukus(new Danmuku[]{newDanmuku});
                                    }
                                    danmukuEdit.setText("");
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage amessage) {
                                    // Error code 501 is treated as a duplicate send and gets its
                                    // own message; in every failure case the editor closes and
                                    // play resumes.
                                    if (amessage.getError() != null && amessage.getError().getCode() == 501) {
                                        showToast("刚刚已经发送成功啦,请不要重复发送哦～");
                                    } else {
                                        showToast("抱歉，发送弹幕失败~~");

                                    }
                                    play();
                                    danmukuEditView.setVisibility(View.GONE);
                                    emotionFragment.setVisibility(View.GONE);
                                    emotionBtn.setSelected(false);
                                    danmukuEdit.setText("");
                                }
                            });
                    // The sent toast shows and the editor closes 200 ms later without waiting for
                    // the API answer.
                    Toast.makeText(getActivity().getApplicationContext(),
                            "弹幕已发送!", Toast.LENGTH_SHORT).show();

                    danmukuEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            play();
                            danmukuEditView.setVisibility(View.GONE);
                            emotionFragment.setVisibility(View.GONE);
                            emotionBtn.setSelected(false);
                        }
                    }, 200);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "不能发送空弹幕",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });


        writeDanmukuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOverlay(true);

                // Signed-out users get the login popup instead of the editor; playback pauses
                // either way.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    danmukuLoginPopup.setVisibility(View.VISIBLE);
                } else {
                    danmukuEditView.setVisibility(View.VISIBLE);
                    danmukuEdit.setFocusable(true);
                    danmukuEdit.requestFocus();
                    // The keyboard is toggled after 200 ms so the edit field has focus first.
                    danmukuEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 200);
                }

                pause();
            }
        });

        toggleDanmukuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    if (isDanmukuShow) {
                        setDanmukuShowConfig(false);
                        Toast.makeText(getActivity().getApplicationContext(),
                                "弹幕已经关闭", Toast.LENGTH_SHORT).show();
                        toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                    } else {
                        setDanmukuShowConfig(true);
                        Toast.makeText(getActivity().getApplicationContext(),
                                "弹幕已经打开", Toast.LENGTH_SHORT).show();
                        toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));

                    }
                }

            }
        });
        CachedData cachedData = CachedData.readFromDatabase("Danmuku.video.show");
        if (cachedData != null && cachedData.getData() != null) {
            // Last saved choice; off when nothing is stored.
            isDanmukuShow = (Boolean) cachedData.getData();
        } else {
            isDanmukuShow = false;

        }

        if (isDanmukuShow) {
            loadDanmuku(0);
            simpleDanmukuView.setVisibility(View.VISIBLE);
            // The icon is updated after 300 ms; a detached fragment skips it.
            toggleDanmukuBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));
                    }
                }
            }, 300);
        } else {
            simpleDanmukuView.setVisibility(View.GONE);
            toggleDanmukuBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                    }
                }
            }, 300);

        }

    }

    /**
     * Loads danmuku in pages of 500 from offset and chains itself until a page comes back empty,
     * then starts the MSG_DANMUKU_UPDATE loop. E.g. 1 200 comments: offsets 0, 500 and 1000 return
     * data, 1500 is empty and starts updates. A failed page ends the chain without starting
     * updates.
     */
    private void loadDanmuku(final int offset) {
        final int limit = 500;
        danmukuLoaded = true;
        danmukuAPI.findDanmukuByEpId(epId, offset, limit,
                new BaseApiListener<Danmuku[]>(this) {
                    @Override
                    protected void onApiSuccess(Danmuku[] data) {
                        if (data == null || data.length <= 0) {
                            simpleDanmukuView.setDanmukuBehindUIWidgets();
                            handler.sendMessage(handler.obtainMessage(
                                    MSG_DANMUKU_UPDATE,
                                    EpPlayerFragment.this));
                        } else {
                            simpleDanmukuView.addDanmukus(data);
                            loadDanmuku(offset + limit);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage amessage) {
                    }

                }

        );
    }

    /**
     * Shows or hides danmuku and persists the choice. Showing queues a reload only if nothing was
     * loaded yet and restarts the update loop; hiding cancels both loops.
     */
    private void setDanmukuShowConfig(boolean show) {
        if (show) {
            this.isDanmukuShow = true;
            this.simpleDanmukuView.setVisibility(View.VISIBLE);
            if (!danmukuLoaded) {
                handler.sendMessage(handler.obtainMessage(
                        MSG_RELOAD_DANMUKU,
                        EpPlayerFragment.this));
            }
            handler.sendMessage(handler.obtainMessage(
                    MSG_DANMUKU_UPDATE,
                    EpPlayerFragment.this));

            CachedData cachedData = new CachedData();
            cachedData.setData(true);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Danmuku.video.show");
        } else {
            this.isDanmukuShow = false;
            this.simpleDanmukuView.setVisibility(View.GONE);
            handler.removeMessages(MSG_RELOAD_DANMUKU);
            handler.removeMessages(MSG_DANMUKU_UPDATE);
            CachedData cachedData = new CachedData();
            cachedData.setData(false);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Danmuku.video.show");
        }
    }

    /**
     * Shows the gesture hint image until tapped, only while the stored flag is absent or false,
     * then stores true so it appears once. On that first run it also turns danmuku on through
     * CacheUtil when no value is stored there.
     */
    private void initGestureTips() {
        CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.Gesture.Tips");
        if (cachedData == null || (Boolean) cachedData.getData() == false) {
            operateTips.setVisibility(View.VISIBLE);
            operateTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateTips.setVisibility(View.GONE);
                }
            });
            if (CacheUtil.readCache("Danmuku.video.show", -1L) == null) {
                CacheUtil.saveData("Danmuku.video.show", true);
            }
            CachedData data = new CachedData();
            data.setData(true);
            data.setUpdatedAt(System.currentTimeMillis());
            data.save(DataMgr.getInstance(), "VideoPlayer.Gesture.Tips");
        }
    }

    /**
     * Builds the source and quality menu. Local files and play info without a quality hide both
     * selectors. Otherwise the selectors show when more than one quality is offered, or when the
     * episode has no video list or at most one video; e.g. one quality with three sources hides
     * them.
     */
    private void initPopView() {
        if (playLocalFile) {
            rootView.findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
            rootView.findViewById(R.id.liteQualitySourceTextContainer).setVisibility(View.GONE);
        } else {
            if (videoPlayInfo.getQuality() == null) {
                rootView.findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
                rootView.findViewById(R.id.liteQualitySourceTextContainer).setVisibility(View.GONE);
                return;
            }
            if ((videoPlayInfo.getAvailableQualities() != null && videoPlayInfo.getAvailableQualities().length > 1 && videoPlayInfo.getQuality() != null) || currentEp == null || currentEp.getVideos() == null || currentEp.getVideos().length <= 1) {
                rootView.findViewById(R.id.qualitySourceTextContainer).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.liteQualitySourceTextContainer).setVisibility(View.VISIBLE);
                if (currentEp != null && currentEp.getVideos() != null) {
                    for (final Video video : currentEp.getVideos()) {
                        if (!isAdded()) {
                            return;
                        }
                        final TextView sourceItem = (TextView) getActivity().getLayoutInflater().inflate(R.layout.video_quality_item, null);
                        sourceItem.setText(video.getSourceWording());
                        // The source whose wording matches the current one is highlighted and
                        // becomes currentSelectVideo.
                        if (video.getSourceWording().equals(currentSourceWording)) {
                            currentSelectVideo = video;
                            sourceItem.setTextColor(getResources().getColor(R.color.Orange));
                        }
                        sourceItem.setTag(video.getSourceWording());
                        sourceItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isAdded()) {
                                    return;
                                }
                                // Picking another source saves progress, pauses, stores the
                                // quality choice and reloads play info for the new video id;
                                // picking the current one only closes the menu.
                                if (!video.getSourceWording().equals(currentSelectVideo.getSourceWording())) {
                                    currentSelectVideo = video;
                                    currentSourceWording = sourceItem.getText().toString();

                                    for (int i = 0; i < sourceContainer.getChildCount(); i++) {
                                        TextView sourceItem = (TextView) sourceContainer.getChildAt(i);
                                        String source = (String) sourceItem.getTag();
                                        sourceItem.setTextColor(getResources().getColor(currentSourceWording.equals(source) ? R.color.Orange : R.color.White));
                                    }
                                    recordPlayProgress();
                                    if (mVideoView.isPlaying()) {
                                        mVideoView.pause();
                                    }
                                    sourceText.setText(currentSourceWording);
                                    mLiteSourceText.setText(currentSourceWording);
                                    showInfo("正在切换到 " + currentSourceWording + " 播放源");
                                    recordQualitySelection();
                                    loadVideoInfo();

                                }
                                hideQualityContainer();
                            }
                        });
                        sourceContainer.addView(sourceItem);
                    }
                }
                if (videoPlayInfo.getAvailableQualities() != null) {
                    for (final VideoQuality videoQuality : videoPlayInfo.getAvailableQualities()) {
                        if (!isAdded()) {
                            return;
                        }
                        TextView qualityItem = (TextView) getActivity().getLayoutInflater().inflate(R.layout.video_quality_item, null);
                        qualityItem.setText(videoQuality.getDescription());
                        qualityItem.setTag(videoQuality);
                        // Quality items share menuClick, which reads the VideoQuality back from
                        // the tag.
                        qualityItem.setOnClickListener(menuClick);
                        qualityItem.setTextColor(getResources().getColor(videoQuality.getType() == videoPlayInfo.getQuality().getType() ? R.color.Orange : R.color.White));
                        qualityContainer.addView(qualityItem);
                    }
                }
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sourceQualityContainer.getVisibility() == View.VISIBLE) {
                            hideQualityContainer();
                        } else {
                            showQualityContainer();
                        }
                    }
                };
                rootView.findViewById(R.id.qualitySourceTextContainer).setOnClickListener(l);
                rootView.findViewById(R.id.liteQualitySourceTextContainer).setOnClickListener(l);
                qualityText.setText(videoPlayInfo.getQuality().getDescription());
                mLiteQualityText.setText(videoPlayInfo.getQuality().getDescription());
                sourceText.setText(currentSourceWording);
                mLiteSourceText.setText(currentSourceWording);
            } else {
                rootView.findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
                rootView.findViewById(R.id.liteQualitySourceTextContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sums the ad section durations once while adDuration is still 0; with no ads it marks ads as
     * played so playSection goes straight to content.
     */
    private void loadAd() {

        if (adDuration <= 0) {
            if (videoPlayInfo != null && videoPlayInfo.getVideoAds() != null && videoPlayInfo.getVideoAds().length > 0) {
                for (VideoAd videoAd : videoPlayInfo.getVideoAds()) {
                    adDuration += videoAd.getSection().getDuration();
                }
            } else {
                adPlayed = true;
                return;
            }
        }
    }

    private VideoAd currentAd;
    private Handler countdownHandler = new Handler();
    /**
     * Remaining ad time in seconds = total - finished ads - seconds into the current ad; with ads
     * of 15 s and 30 s and 10 s into the second, 45 - 15 - 10 = 20. Reposts itself every second
     * until removed in playAd or onDestroy.
     */
    private Runnable coundownRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = (mVideoView.getCurrentPosition() / 1000);
            countdownText.setText("离广告结束还有" + (adDuration - playAdDuration - progress) + "秒");
            countdownHandler.postDelayed(this, 1000);

        }
    };

    /**
     * Plays the next pre-roll ad, returning false while an ad is now playing and true when all ads
     * are done and playSection was called. The first call (no ad yet, index 0) starts ad 0 and the
     * countdown; later calls, from the completion listener, add the finished ad's length and move
     * on.
     */
    private boolean playAd() {
        if (currentAd == null && currentAdIndex == 0) {
            mVideoView.pause();
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoPath(currentAd.getSection().getVideoUrl(), currentAd.getSection().getHeaders());
            mVideoView.start();
            countdownHandler.postDelayed(coundownRunnable, 1000);
            countdownText.setText("离广告结束还有" + adDuration + "秒");
            countdownView.setVisibility(View.VISIBLE);
        } else if ((currentAdIndex + 1) < videoPlayInfo.getVideoAds().length) {
            mVideoView.pause();
            playAdDuration += currentAd.getSection().getDuration();
            currentAdIndex += 1;
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoPath(currentAd.getSection().getVideoUrl(), currentAd.getSection().getHeaders());
            mVideoView.start();
        } else {
            // All ads done: the countdown stops and content starts.
            countdownHandler.removeCallbacks(coundownRunnable);
            countdownView.setVisibility(View.GONE);
            adPlayed = true;
            playSection();
            return true;
        }
        return false;
    }

    /**
     * Opens a URL in the VideoView. Headers are folded into one "headers" entry as key:value lines
     * ending in CRLF, e.g. {A=1, B=2} gives "A:1\r\nB:2\r\n"; with null headers the header call is
     * skipped. Audio mode follows the episode.
     */
    private void setVideoPath(String videoUrl, Map<String, String> headers) {
        Map<String, String> httpHeaders = new HashMap<>();
        String httpHeaderValue = "";
        if (headers != null && headers.keySet() != null) {
            for (String key : headers.keySet()) {
                httpHeaderValue = httpHeaderValue + key + ":" + headers.get(key) + "\r\n";
            }
            httpHeaders.put("headers", httpHeaderValue);
            mVideoView.setHttpHeaders(httpHeaders);
        }

        // For one specific source wording the buffer size follows the quality type: 4 gives 8 MiB,
        // 3 gives 4 MiB, 2 gives 2 MiB, 1 gives 1 MiB and any other 4 MiB. This path needs
        // getQuality() to be non-null.
        if (videoPlayInfo != null && source != null && source.equalsIgnoreCase("布丁")) {
            long bufferSize;
            VideoQuality videoQuality = videoPlayInfo.getQuality();
            if (videoQuality.getType() == 4) {
                bufferSize = 8388608L;
            } else if (videoQuality.getType() == 3) {
                bufferSize = 4194304L;
            } else if (videoQuality.getType() == 2) {
                bufferSize = 2097152L;
            } else if (videoQuality.getType() == 1) {
                bufferSize = 1048576L;
            } else {
                bufferSize = 4194304L;
            }
            mVideoView.mBufferSize = bufferSize;
        }
        mVideoView.setIsAudio(currentEp.isFromAudio());
        mVideoView.setVideoPath(videoUrl);
    }

    /**
     * Pauses and asks before opening the current ad's link; dismissing the dialog, by either
     * button, resumes playback.
     */
    private void popAdDialog() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (isAdded()) {
            adDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("确认离开播放页面")
                    .setMessage("确定要跳转到广告页面吗")
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    YukiApplication.getInstance().openUrl(currentAd.getUrl());
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adDialog.dismiss();
                        }
                    }).create();
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!mVideoView.isPlaying()) {
                        mVideoView.start();
                    }
                }
            });
            adDialog.show();
        }

    }

    /**
     * Prepares sections and starts content in three phases, rerunning this method after each.
     * First, any section with no URL but a parse host and script is resolved by parseVideo. Then,
     * with several sections, one that has a URL but no duration is opened only to read its length.
     * Finally the saved start position is mapped into a section and playSection runs.
     */
    private void initVideo() {
        // Cleared so a prepared callback from the duration phase is acted on only while setup is
        // still running.
        videoInited = false;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (TextUtils
                        .isEmpty(videoPlayInfo
                                .getSections()[i]
                                .getVideoUrl())
                        && !TextUtils
                        .isEmpty(videoPlayInfo
                                .getSections()[i]
                                .getDirectParseHost())
                        && !TextUtils
                        .isEmpty(videoPlayInfo
                                .getSections()[i]
                                .getDirectParseScript())) {
                    currentParseSectionIndex = i;
                    parseVideo(videoPlayInfo
                                    .getSections()[i]
                                    .getDirectParseHost(),
                            videoPlayInfo
                                    .getSections()[i]
                                    .getDirectParseScript());
                    // Only one section is resolved per pass; the script result calls back into
                    // initVideo for the next.
                    return;
                }
            }
        }
        // sections without a known duration are prepared first to read their duration
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 1) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                VideoSection videoSection = videoPlayInfo.getSections()[i];
                if (!TextUtils.isEmpty(videoSection.getVideoUrl()) && videoSection.getDuration() <= 0) {
                    currentParseSectionIndex = i;
                    mVideoView.pause();
                    setVideoPath(videoSection.getVideoUrl(), videoSection.getHeaders());
                    startBufferTime = System.currentTimeMillis();
                    mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            coverView.setVisibility(View.GONE);
                            // Ignores callbacks that arrive after setup finished or with an index
                            // outside the sections; the section's duration is stored in seconds
                            // and setup continues.
                            if (!videoInited && mVideoView != null && videoPlayInfo != null && videoPlayInfo.getSections() != null && currentParseSectionIndex >= 0 && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                                isInitLoding = false;
                                addPlayerReportLoadDuration();
                                videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(mVideoView.getDuration() / 1000.0);
                                mVideoView.pause();
                                initVideo();
                                if (firstBuffer && isAdded()) {
                                    TextView tip = new TextView(getActivity());
                                    tip.setText("准备成功");
                                    loadingCon.addView(tip);
                                }
                            }


                        }
                    });

                    mVideoView.start();
                    return;
                }
            }
        }
        // For content playback the prepared listener only closes the load sample and hides the
        // cover.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                isInitLoding = false;
                addPlayerReportLoadDuration();
                coverView.setVisibility(View.GONE);
            }
        });
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null
                && videoPlayInfo.getSections().length > 0) {
            int section = 0;
            // 定位到指定的视频片段
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                // Maps the overall start into a section offset: sections of 600 s, 600 s and 300 s
                // with a start of 700 000 ms skip the first (700 000 - 600 000 = 100 000), stop at
                // the second, and leave 100 000 ms as the offset in section 1. Fractional seconds
                // are dropped by the int cast before subtracting.
                if (videoStartTime > videoPlayInfo.getSections()[i]
                        .getDuration() * 1000) {
                    videoStartTime -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                } else {
                    section = i;
                    break;
                }
            }
            // A start beyond the total leaves section 0 chosen, since the loop then ends without a
            // break.
            currentSectionIndex = section;
        }
        videoInited = true;
        playSection();
    }

    /**
     * Opens the current section and starts it, arming the load timeout on the first load. A
     * pending start offset is then seeked to and cleared; the pause after seekTo is lifted by
     * onSeekComplete unless the centre play button is showing.
     */
    private void loadVideo() {
        if (firstLoad) {
            if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
                handler.sendMessageDelayed(
                        handler.obtainMessage(MSG_CHECK_VIDEO_LOAD, EpPlayerFragment.this),
                        VIDEO_LOAD_TIME_OUT);
            }
        }
        mVideoView.pause();
        setVideoPath(videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl(), videoPlayInfo.getSections()[currentSectionIndex].getHeaders());
        // A new URL starts a new load phase for the report.
        isInitLoding = true;
        mVideoView.start();
        if (videoStartTime > 0) {
            mVideoView.seekTo((int) videoStartTime);
            mVideoView.pause();
            videoStartTime = -1;
        }
    }

    /**
     * Decides whether new play info is needed. Without play info or a video id it records fail
     * type 2 and goes to retryVideoParse. The video id comes from the selected source when there
     * is one.
     */
    private void loadVideoInfo() {
        if (videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            addPlayerReportFail(2);
            retryVideoParse();
            return;
        }
        String videoid;
        if (currentSelectVideo != null) {
            videoid = currentSelectVideo.getId();
        } else {
            videoid = videoPlayInfo.getVideoId();
        }
        // Same video and same quality: the current play info is reused. Otherwise the API is asked
        // with the current section index; an API failure shows a toast and plays on with the
        // current play info.
        if (videoid.equals(videoPlayInfo.getVideoId()) && videoPlayInfo.getQuality().getType() == qualityType) {
            videoStartTime = getPlayProgress();
            // Resumes 2 s before the saved position, not below 0: 65 000 gives 63 000, 1 500 gives
            // 0.
            videoStartTime = Math.max(0, videoStartTime - 2000);
            updateQualityList();
            initVideo();
        } else {
            videoAPI.loadVideoPlayInfo(videoid, currentSectionIndex, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>(this) {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    // A null answer keeps the old play info.
                    if (v != null) {
                        videoPlayInfo = v;
                    }
                    videoStartTime = getPlayProgress();
                    videoStartTime = Math.max(0, videoStartTime - 2000);
                    updateQualityList();
                    initVideo();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage amessage) {
                    if (isAdded()) {
                        Toast.makeText(getActivity().getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
                        play();
                    }
                }
            });
        }
    }

    public void hideTip() {
        if (isAdded()) {
            if (tipOverlay.getVisibility() == View.VISIBLE) {
                tipOverlay.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            tipOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first time snippet with event type 1, or leaves opSnippet null.
     */
    private void parseSnippet() {
        opSnippet = null;
        if (videoPlayInfo.getVideoTimeSnippets() != null) {
            for (int i = 0; i < videoPlayInfo.getVideoTimeSnippets().length; i++) {
                TimeSnippet snippet = videoPlayInfo.getVideoTimeSnippets()[i];
                if (snippet.getEventType() == 1) {
                    opSnippet = snippet;
                    return;
                }
            }
        }
    }

    /**
     * Shows a tappable tip for 5 s that jumps to skipTotime, an overall position in ms. The target
     * is mapped to a section as in initVideo: inside the current section it seeks, otherwise it
     * switches section with that offset.
     */
    private void showSkip(final long skipTotime, String tipmessage) {
        if (!isAdded()) {
            return;
        }
        tip.setText(tipmessage);
        tip.setTextColor(getResources().getColor(R.color.Orange));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long progress = skipTotime;
                int targetSectionIndex = 0;
                mVideoView.pause();
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                        progress -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                    } else {
                        targetSectionIndex = i;
                        break;
                    }
                }
                if (targetSectionIndex == currentSectionIndex) {
                    mVideoView.seekTo(progress);
                    showLoadingTips();
                } else {
                    currentSectionIndex = targetSectionIndex;
                    EpPlayerFragment.this.videoStartTime = progress;
                    playSection();
                }

                tipOverlay.setVisibility(View.GONE);
            }
        });
        tipOverlay.setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(
                handler.obtainMessage(EpPlayerFragment.MSG_HIDE_TIP,
                        EpPlayerFragment.this), 5000);
    }

    /**
     * Once per second after the first buffering, checks whether the overall position lies strictly
     * inside a snippet; for event type 1 the skip-opening tip is offered once, jumping to the
     * snippet's end time.
     */
    private void checkSnippet() {
        if (!firstBuffer) {
            if (videoPlayInfo.getVideoTimeSnippets() != null) {
                for (TimeSnippet timeSnippet : videoPlayInfo.getVideoTimeSnippets()) {
                    // Snippet times are compared directly with the overall position in ms.
                    int time = setOverlayProgress();
                    if (time > timeSnippet.getStartTime() && time < timeSnippet.getEndTime()) {
                        // 当前时间处在此片段之中
                        switch (timeSnippet.getEventType()) {
                            case 1: {
                                if (!isOpSkiped && tipOverlay.getVisibility() != View.VISIBLE) {
                                    isOpSkiped = true;
                                    showSkip(timeSnippet.getEndTime(), "点此跳过片头");
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Automatic downgrade. Each call with downloadSpeed above 0 counts one, otherwise the count
     * resets; on the third in a row, once per fragment, it picks the highest quality below the
     * current one. E.g. available 1, 2 and 4 with current 4 picks 2. With nothing lower it only
     * suggests pausing.
     */
    private void checkQuality() {
        if (!isAdded() || videoPlayInfo == null || videoPlayInfo.getAvailableQualities() == null) {
            return;
        }
        if (downloadSpeed > 0) {
            netLowCount++;
        } else {
            netLowCount = 0;
        }
        if (!isChecked && netLowCount == 3) {
            isChecked = true;
            VideoQuality selectedVideoQuality = null;
            boolean lowest = true;
            for (final VideoQuality videoQuality : videoPlayInfo.getAvailableQualities()) {
                if (videoQuality.getType() < qualityType) {
                    lowest = false;
                    if (selectedVideoQuality == null || videoQuality.getType() > selectedVideoQuality.getType()) {
                        selectedVideoQuality = videoQuality;
                    }
                }
            }

            if (lowest) {
                if (isAdded()) {
                    Toast.makeText(getActivity().getApplicationContext(), "当前网速太低啦，建议暂停一会儿", Toast.LENGTH_LONG).show();
                }
            } else {
                if (isAdded()) {
                    Toast.makeText(getActivity().getApplicationContext(), "当前网速太低啦，已自动切换到较低清晰度", Toast.LENGTH_LONG).show();
                }
                // Same switch steps as a manual quality pick: highlight, labels, save progress,
                // pause, store the choice, reload.
                qualityType = selectedVideoQuality.getType();
                for (int i = 0; i < qualityContainer.getChildCount(); i++) {
                    TextView qualityItem = (TextView) qualityContainer.getChildAt(i);
                    qualityItem.setTextColor(getResources().getColor(qualityType == ((VideoQuality) qualityItem.getTag()).getType() ? R.color.Orange : R.color.White));
                }
                qualityText.setText(selectedVideoQuality.getDescription());
                mLiteQualityText.setText(selectedVideoQuality.getDescription());
                recordPlayProgress();
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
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
        log("onConfigurationChanged");
    }

    private void log(String msg) {
        Log.d("PlayerTrace", msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so fields such as progress and play info survive
        // rotation.
        setRetainInstance(true);
        EventBus.getDefault().post(new StopCommand());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fields read from the arguments are set before initLayout, which uses currentEp, title
        // and videoPlayInfo.
        this.inflater = inflater;
        startTime = System.currentTimeMillis();
        videoAPI = RetrofitAdapter.getVideoAdapter().create(
                VideoAPI.class);
        localVideoTaskInfoList = (LocalVideoTaskInfoList) getArguments().getSerializable("localInfos");
        videoPlayInfo = (VideoPlayInfo) getArguments().getSerializable("videoPlayInfo");
        Video video = (Video) getArguments().getSerializable("video");
        currentEp = (Ep) getArguments().getSerializable("ep");
        if (currentEp != null) {
            animeId = currentEp.getAnimeId();
            epNumber = currentEp.getNumber();
        }
        epCount = getArguments().getInt("epCount");
        title = video.getTitle();
        epId = video.getEpId();
        currentSourceWording = video.getSourceWording();
        // Local playback when the task list has at least one entry.
        playLocalFile = localVideoTaskInfoList != null && localVideoTaskInfoList.getLocalInfos() != null
                && !localVideoTaskInfoList.getLocalInfos().isEmpty();
        source = playLocalFile ? "local" : currentSourceWording;
        if (videoPlayInfo != null && videoPlayInfo.getQuality() != null) {
            qualityType = videoPlayInfo.getQuality().getType();
        }
        danmukuAPI = RetrofitAdapter.getInstance().create(
                DanmukuAPI.class);
        firstLoad = true;
        initLayout();
        final RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.Player);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures the keyboard height until a value above 100 px is recorded: root height
                // minus the visible frame minus the status bar, e.g. 1920 - 1100 - 72 = 748 px.
                if (keyboardHeight > 100 || !isAdded() || getActivity() == null) {
                    return;
                }
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }
                if (heightDifference > 100) {
                    keyboardHeight = heightDifference;
                }
            }
        });
        // For downloaded files the online info is fetched only to copy its time snippets, so the
        // skip-opening tip still works; videoPlayInfo must not be null here.
        if (playLocalFile) {
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, 2, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>(EpPlayerFragment.this) {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    EpPlayerFragment.this.videoPlayInfo.setVideoTimeSnippets(v.getVideoTimeSnippets());
                }

                @Override
                protected void onApiFailure(ApiErrorMessage amessage) {
                }
            });
        }
        showOverlay();
        // Starts the progress refresh loop.
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        rootView.setOnTouchListener(this);
        // Chooses full or lite controls from the arguments; initLayout has already bound the views
        // this needs.
        setFullscreen(getArguments().getBoolean("fullscreenMode"));
        // On Wi-Fi loading starts at once; on mobile data checkWifiPop pauses and shows the popup
        // instead.
        if (checkWifiPop()) {
            autoStart();
        }
        if (isAdded()) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Any system UI state other than exactly one of those two flags brings the
                    // controls back.
                    if (visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && visibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                        showOverlay();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Saves progress and pauses, except while the keyguard restricts input, where playback keeps
     * going.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isAdded()) {
            KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            boolean locked = km.inKeyguardRestrictedInputMode();
            recordPlayProgress();
            if (!locked) {
                mVideoView.pause();
                mSurface.setKeepScreenOn(false);
            }
        }
    }

    /**
     * Resumes after onPause. An unfinished ad simply continues. Otherwise, unless the keyguard is
     * active, the first showing just starts the player, while later resumes rebuild the sections
     * from the saved position minus 2 s.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (isAdded()) {
            KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            boolean locked = km.inKeyguardRestrictedInputMode();
            if (!adPlayed && currentAd != null) {
                mVideoView.start();
                mSurface.setKeepScreenOn(true);
            } else if (!locked) {

                if (!isFirstShow) {
                    showLoadingTips();
                    dimStatusBar(true);
                    videoStartTime = getPlayProgress();
                    videoStartTime = Math.max(0, videoStartTime - 2000);
                    initVideo();


                } else {
                    mVideoView.start();
                    mSurface.setKeepScreenOn(true);
                }
                if (isDanmukuShow) {
                    simpleDanmukuView.start();
                }
            }
        }
    }

    /**
     * Shows the lock button and schedules a fade in 3 s when the overlay is hidden; otherwise only
     * clears mShowing.
     */
    private void showLock() {
        if (!mShowing) {
            lockBtn.setVisibility(View.VISIBLE);
            mShowing = true;
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_FADE_OUT, this), 3000);
        } else {
            mShowing = false;
        }

    }

    /**
     * ACTION_UP ends a running gesture: a seek gesture commits through onStopTrackingTouch,
     * gesture overlays hide and gestureFlag resets. The event is then always passed to the gesture
     * detector, whose result is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        log("onTouch");
        // Extra gestures
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (!mLocked) {
                    if (gestureScrolling) {
                        if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                            mSeekListener.onStopTrackingTouch(mSeekbar);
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

    /**
     * Runs the parse script as an HTML page whose base URL is the host, with JavaScript enabled
     * and AndroidUtils exposed so the script can report through setResult. A previous parse
     * WebView is destroyed first, and the timeout restarts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void parseVideo(String host, String parseScript) {
        if (isAdded() && getActivity() != null) {
            if (parseWebView != null) {
                parseWebView.destroy();
            }
            parseWebView = new WebView(getActivity().getApplicationContext());
            parseWebView.addJavascriptInterface(new JavaScriptHandler(), "AndroidUtils");
            parseWebView.getSettings().setJavaScriptEnabled(true);
            parseWebView.loadDataWithBaseURL(host, parseScript, "text/html", "utf-8", parseScript);
            handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PARSE, this), SCRIPT_PARSE_TIME_OUT);
        }
    }

    /**
     * Besides pausing, releases keep-screen-on, clears both play buttons and posts PauseCommand on
     * the event bus.
     */
    public void pause() {
        playButton.setSelected(false);
        mLitePlayBtn.setSelected(false);
        mVideoView.pause();
        mSurface.setKeepScreenOn(false);
        EventBus.getDefault().post(new PauseCommand());
    }

    /**
     * Shows "continue from" only when playback is more than 1 s in; the tip hides after 2 s.
     */
    private void showProgressTip() {
        if (mVideoView.getCurrentPosition() > 1000) {
            long time = setOverlayProgress();
            tip.setText("正在从" + millisToString(time, true) + "继续播放");
            tipOverlay.setVisibility(View.VISIBLE);
            handler.sendMessageDelayed(
                    handler.obtainMessage(EpPlayerFragment.MSG_HIDE_TIP,
                            EpPlayerFragment.this), 2000);
        }

    }

    /**
     * The first call starts loading from the saved position minus 2 s through initVideo. Later
     * calls resume: after the end it restarts at 0; during the first buffering phase it needs
     * Wi-Fi, accepted mobile data or a local file, otherwise checkWifiPop has paused and shown the
     * popup and nothing more happens.
     */
    public void play() {
        if (isFirstShow) {
            showLoadingTips();
            dimStatusBar(true);
            videoStartTime = getPlayProgress();
            videoStartTime = Math.max(0, videoStartTime - 2000);
            initVideo();
            isFirstShow = false;
        } else {
            if (endReached) {
                mVideoView.seekTo(0);
                endReached = false;
            }
            hideOverlay(false);
            if (firstBuffer) {
                if (isWifiAllowed || playLocalFile || checkWifiPop()) {
                    showProgressTip();
                    // The skip-opening check loop is started from here.
                    handler.sendMessage(handler.obtainMessage(MSG_CHECK_SNIPPET, this));
                } else {
                    return;
                }
            }
            mVideoView.start();
            playButton.setSelected(true);
            mLitePlayBtn.setSelected(true);
            mInfoContainer.setVisibility(View.GONE);
            mSurface.setKeepScreenOn(true);
            EventBus.getDefault().post(new PlayCommand(null));
        }
    }

    /**
     * Starts the current section. Ads are considered only when starting from 0; a start mid-video
     * marks them played. Missing play info, sections or a URL record a fail (2 without play info,
     * else 4) and go to retryVideoParse. Any Throwable while loading finishes the activity.
     */
    private void playSection() {
        if (videoStartTime <= 0) {
            if (!adPlayed) {
                loadAd();
            }
            if (adDuration > 0 && !adPlayed) {
                // playAd returns false while an ad is playing; content then waits for the ads'
                // completion.
                boolean isNormalPlay = playAd();
                if (!isNormalPlay) {
                    return;
                }
            }

        } else {
            adPlayed = true;
        }
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null
                || videoPlayInfo.getSections().length == 0) {
            if (videoPlayInfo == null) {
                addPlayerReportFail(2);
            } else {
                addPlayerReportFail(4);
            }
            retryVideoParse();
            return;
        }
        if (totalLength == 0) {
            // Computes totalLength and the bar ranges early when still unknown.
            setOverlayProgress();
        }
        if (videoPlayInfo.getSections().length <= currentSectionIndex) {
            addPlayerReportFail(4);
            retryVideoParse();
        } else {
            VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];

            if (section == null || TextUtils.isEmpty(section.getVideoUrl())) {
                addPlayerReportFail(4);
                retryVideoParse();
            } else {
                try {
                    loadVideo();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Records a lag: time since buffering began, at the current seekbar position, with the URL of
     * the section under it.
     */
    private void addPlayerReportLag() {
        PlayLog playLog = new PlayLog();
        playLog.setNetSpeed(-1);
        playLog.setPosition(mSeekbar.getProgress());
        playLog.setDuration(System.currentTimeMillis() - startBufferTime);
        playLog.setTime(System.currentTimeMillis());
        playLog.setUrl(getCurrentVideoUrl());
        playerReport.getLags().add(playLog);
    }

    /**
     * Records one load duration and clears startBufferTime, so a second call before the next
     * buffering start records nothing.
     */
    private void addPlayerReportLoadDuration() {
        if (startBufferTime >= 0) {
            PlayLog playLog = new PlayLog();
            playLog.setNetSpeed(-1);
            playLog.setDuration(System.currentTimeMillis() - startBufferTime);
            playLog.setTime(System.currentTimeMillis());
            playLog.setPosition(mSeekbar.getProgress());
            playLog.setUrl(getCurrentVideoUrl());
            playerReport.getLoadDurations().add(playLog);
            startBufferTime = -1;
        }
    }


    /**
     * Fail types used in this class: 1 player error, 2 no play info or a failed re-fetch, 3 parse
     * timeout, 4 missing section or URL.
     */
    private void addPlayerReportFail(int failType) {
        PlayLog playLog = new PlayLog();
        playLog.setPosition(mSeekbar.getProgress());
        playLog.setTime(System.currentTimeMillis());
        playLog.setErrorCode(failType);
        playLog.setUrl(getCurrentVideoUrl());
        playerReport.getFails().add(playLog);
    }

    /**
     * Uploads the report for the current period and starts a new one. Local playback is never
     * reported. The upload happens only when at least one load, lag or fail sample exists, but the
     * report is replaced either way unless serialisation throws.
     */
    private void eventTrackPlayLog() {
        if (playLocalFile) {
            return;
        }
        if (videoPlayInfo != null) {
            playerReport.setVideoId(videoPlayInfo.getVideoId());
            playerReport.setPlayInfo(videoPlayInfo);
        }
        playerReport.setEndPosition(mSeekbar.getProgress());
        playerReport.setTotalDuration(mSeekbar.getMax());
        playerReport.setEndTime(System.currentTimeMillis() - playtime);
        playerReport.setType(PlayerReport.TYPE);
        playtime = System.currentTimeMillis();

        try {
            if ((playerReport.getLoadDurations() != null && playerReport.getLoadDurations().size() > 0) ||
                    (playerReport.getLags() != null && playerReport.getLags().size() > 0) ||
                    (playerReport.getFails() != null && playerReport.getFails().size() > 0)) {
                Log.e("####", JSONUtil.toJSON(playerReport));
                RetrofitAdapter.getInstance().create(VideoAPI.class)
                        .eventTrackPlayLog(playerReport.getVideoId(), JSONUtil.toJSON(playerReport), new BaseApiListener<PlayerReport>() {
                            @Override
                            protected void onApiSuccess(PlayerReport playerReport) {

                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage amessage) {

                            }
                        });
            }
            playerReport = new PlayerReport();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void recordPlayProgress() {
        recordPlayProgress(-1);
    }

    /**
     * Saves the resume position in overall ms. After the end it saves 0; an explicit progress
     * (from a seekbar) is saved as is; -1 means current position plus earlier sections, e.g. 30
     * 000 ms into section 1 after a 600 s section gives 630 000. Saved under the episode key and,
     * when above 0, also under the anime-and-number key.
     */
    private void recordPlayProgress(long progress) {
        if (!videoInited || mVideoView == null || videoPlayInfo == null
                || videoPlayInfo.getSections() == null
                || videoPlayInfo.getSections().length == 0) {
            return;
        }
        // When episodeId is empty the video id is the key; with neither, nothing is saved.
        String saveEpId = episodeId;
        if (TextUtils.isEmpty(saveEpId)) {
            if (!TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                saveEpId = videoPlayInfo.getVideoId();
            }
        }
        if (TextUtils.isEmpty(saveEpId)) {
            return;
        }
        if (endReached) {
            progress = 0;
        } else if (progress < 0) {
            progress = mVideoView.getCurrentPosition();
            for (int index = 0; index < videoPlayInfo.getSections().length && index < currentSectionIndex; index++) {
                progress += videoPlayInfo.getSections()[index].getDuration() * 1000;
            }
        }

        if (progress >= 0) {
            CachedData cachedData = new CachedData();
            cachedData.setData(progress);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(),
                    "VideoPlayer.PlayProgress" + saveEpId);
            if (progress > 0) {
                cachedData.save(DataMgr.getInstance(),
                        "VideoPlayer.PlayProgress" + animeId + "-" + epNumber);
            }
        }
    }

    /**
     * Stores the chosen quality type for later sessions.
     */
    private void recordQualitySelection() {
        CachedData data = new CachedData();
        data.setData(qualityType);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "VideoPlayer.QualitySelection");
    }

    /**
     * Reads the saved position for the episode key, 0 when none is stored; videoPlayInfo must not
     * be null when episodeId is empty.
     */
    private long getPlayProgress() {
        String saveEpId = episodeId;
        if (TextUtils.isEmpty(saveEpId)) {
            if (!TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                saveEpId = videoPlayInfo.getVideoId();
            }
        }
        if (!TextUtils.isEmpty(saveEpId)) {
            CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.PlayProgress" + saveEpId);
            if (cachedData != null) {
                return (Long) cachedData.getData();
            }
        }
        return 0;
    }

    /**
     * Computes the overall position in ms: current section position plus the lengths of earlier
     * sections. Along the way it sets totalLength, pushes max and progress to the three bars and
     * labels, and mirrors lock progress. Returns 0 before play info exists or with an index past
     * the sections.
     */
    private int setOverlayProgress() {
        if (mVideoView == null) {
            return 0;
        }

        if (videoPlayInfo == null || videoPlayInfo.getSections() == null
                || currentSectionIndex >= videoPlayInfo.getSections().length) {
            return 0;
        }
        // The play-info duration is in seconds; 0 falls back to summing sections below.
        totalLength = videoPlayInfo.getDuration() * 1000;
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        // Overwrites the current section's duration with the player's, truncated to whole seconds,
        // once the player knows it and no pre-roll ad is playing.
        if (duration > 0 && (adPlayed || currentAd == null)) {
            videoPlayInfo.getSections()[currentSectionIndex].setDuration(duration / 1000);
        }
        if (totalLength == 0) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                totalLength += videoPlayInfo.getSections()[i]
                        .getDuration() * 1000;
            }
        }
        // E.g. 30 000 ms into section 1 after a 600 s section gives 630 000.
        for (int i = 0; i < videoPlayInfo.getSections().length
                && i < currentSectionIndex; i++) {
            position += videoPlayInfo.getSections()[i].getDuration() * 1000;
        }
        mSeekbar.setMax(totalLength);
        lockProgressSeekbar.setMax(totalLength);
        mLiteProgressSeekBar.setMax(totalLength);
        mSeekbar.setProgress(position);
        lockProgressSeekbar.setProgress(position);
        mLiteProgressSeekBar.setProgress(position);
        // The lite bar's listener is attached on every refresh.
        mLiteProgressSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mTime.setText(millisToString(position, false));
        mLiteTime.setText(millisToString(position, false));
        mLength.setText(" / " + millisToString(totalLength, false));

        mLiteLength.setText(" / " + millisToString(totalLength, false));
        if (mLocked) {
            showLockProgress();
        }
        return position;
    }

    /**
     * Cancels a pending fade so the text stays until hideInfo.
     */
    private void showInfo(String text) {
        mInfoContainer.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        handler.removeMessages(MSG_FADE_OUT_INFO);
    }

    private void showLoadingTips() {
        showInfo("食材准备中（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);

    }

    private void showNextEpTips() {
        showInfo("帮你播放第 " + epNumber + " 集啦（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * Fades the info line after delay ms through the handler.
     */
    private void hideInfo(int delay) {
        handler.sendMessageDelayed(
                handler.obtainMessage(MSG_FADE_OUT_INFO, this), delay);

    }

    /**
     * Fades the info line at once and hides the spinner.
     */
    private void hideLoadingTips() {
        hideInfo();
        mLoadingIndicator.setVisibility(View.GONE);
    }

    private void showOverlay() {
        showOverlay(OVERLAY_TIMEOUT);
    }

    /**
     * Mirrors progress onto the lock bar and moves its time label to the same fraction of screen
     * width, only while the label fits: width 1920 at 50 % gives left 960, and a 200 px label gets
     * left margin 860.
     */
    private void showLockProgress() {
        if (mSeekbar.getMax() > 0 && isAdded()) {
            int position = mSeekbar.getProgress();
            lockProgressSeekbar.setProgress(position);
            int progress = position * 100 / mSeekbar.getMax();
            int left = (int) (getActivity().getWindow().getDecorView().getWidth() * (0.01f * progress));
            Log.i("PlayerDebug", "left is" + left + "," + position + "," + mSeekbar.getMax());
            if (left > (lockProgressText.getWidth() / 2) && left < getActivity().getWindow().getDecorView().getWidth() - (lockProgressText.getWidth() / 2)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = left - (lockProgressText.getWidth() / 2);
                layoutParams.bottomMargin = DensityUtil.dip2px(getActivity().getApplicationContext(), 2);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.lock_bar);
                lockProgressText.setLayoutParams(layoutParams);
            }

            lockProgressText.setText(millisToString(position, false) + "/" + millisToString(totalLength, false));
        }
    }

    /**
     * Shows the lock overlays and progress for 4 s, restarting the hide timer.
     */
    private void showLockOverlay() {
        handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
        lockOverlay.setVisibility(View.VISIBLE);
        lockOverlayRight.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        lockProgressBar.setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_LOCK_OVERLAY, this), 4000);
    }

    /**
     * True on Wi-Fi or when detached, letting callers continue; otherwise pauses, shows the
     * mobile-data popup and returns false.
     */
    private boolean checkWifiPop() {
        if (!isAdded()
                || NetworkUtils.isWifiConnected(getActivity()
                .getApplicationContext())) {
            return true;
        } else {
            pause();
            wifiPopView.setVisibility(View.VISIBLE);
            return false;
        }

    }

    private void hideLockOverlay() {
        lockOverlay.setVisibility(View.GONE);
        lockOverlayRight.setVisibility(View.GONE);
        lockProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides header and footer, stops the progress loop and dims system bars; temporary skips the
     * fade animation. The source/quality menu is always closed, even when the overlay was already
     * hidden.
     */
    private void hideOverlay(boolean temporary) {
        if (!isAdded()) {
            return;
        }
        if (mShowing) {
            handler.removeMessages(MSG_SHOW_PROGRESS);
            if (!temporary) {
                mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                mOverlay.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }
            mOverlayHeader.setVisibility(View.INVISIBLE);
            mOverlay.setVisibility(View.INVISIBLE);
            mShowing = false;
            dimStatusBar(true);
            if (opBtn.getVisibility() == View.VISIBLE) {
                opBtn.setVisibility(View.GONE);
            }
        }
        hideQualityContainer();
    }

    /**
     * Fades out each gesture overlay that is currently showing.
     */
    private void hideGestureContainer() {
        if (!isAdded()) {
            return;
        }
        if (soundOverlay.getVisibility() != View.GONE) {
            soundOverlay.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_out));
            soundOverlay.setVisibility(View.GONE);
        }
        if (brightOverlay.getVisibility() != View.GONE) {
            brightOverlay.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_out));
            brightOverlay.setVisibility(View.GONE);
        }
        if (progressContainer.getVisibility() != View.GONE) {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_out));
            progressContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the controls and restarts progress and clock refreshes; a nonzero timeout reschedules
     * the fade, 0 keeps the controls up.
     */
    private void showOverlay(int timeout) {

        handler.removeMessages(MSG_HIDE_NAV);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_SYSTEM_INFO, this));

        if (!mShowing) {
            mShowing = true;
            mOverlayHeader.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);
            dimStatusBar(false);
        }
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT, this);
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    /**
     * Only reschedules the fade.
     */
    private void sendFadeout(int timeout) {
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT, this);
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    /**
     * Opens the menu and paints both labels and the divider orange; hideQualityContainer paints
     * them white again.
     */
    private void showQualityContainer() {
        if (isAdded()) {
            sourceQualityContainer.setVisibility(View.VISIBLE);
            qualityText.setTextColor(getResources().getColor(R.color.Orange));
            mLiteQualityText.setTextColor(getResources().getColor(R.color.Orange));
            TextView divider = (TextView) rootView.findViewById(R.id.sourcequalityDivider);
            divider.setTextColor(getResources().getColor(R.color.Orange));
            sourceText.setTextColor(getResources().getColor(R.color.Orange));
            mLiteSourceText.setTextColor(getResources().getColor(R.color.Orange));

        }

    }


    private void hideQualityContainer() {
        if (isAdded()) {
            sourceQualityContainer.setVisibility(View.GONE);
            qualityText.setTextColor(getResources().getColor(R.color.White));
            mLiteQualityText.setTextColor(getResources().getColor(R.color.White));
            sourceText.setTextColor(getResources().getColor(R.color.White));
            mLiteSourceText.setTextColor(getResources().getColor(R.color.White));
            TextView divider = (TextView) rootView.findViewById(R.id.sourcequalityDivider);
            divider.setTextColor(getResources().getColor(R.color.White));
        }
    }

    /**
     * Quality item click: a different type becomes qualityType, highlights are refreshed, progress
     * and choice are saved, the report for the old quality is uploaded and play info reloaded; the
     * menu closes either way.
     */
    private View.OnClickListener menuClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!isAdded()) {
                return;
            }
            VideoQuality selectedQuality = (VideoQuality) v.getTag();
            if (selectedQuality.getType() != qualityType) {
                qualityType = selectedQuality.getType();
                for (int i = 0; i < qualityContainer.getChildCount(); i++) {
                    TextView qualityItem = (TextView) qualityContainer.getChildAt(i);
                    qualityItem.setTextColor(getResources().getColor(qualityType == ((VideoQuality) qualityItem.getTag()).getType() ? R.color.Orange : R.color.White));
                }
                qualityText.setText(selectedQuality.getDescription());
                mLiteQualityText.setText(selectedQuality.getDescription());
                recordPlayProgress();
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                recordQualitySelection();
                showInfo("正在切换到 " + selectedQuality.getDescription() + " 清晰度");
                eventTrackPlayLog();
                loadVideoInfo();
            }
            hideQualityContainer();
        }

    };

    private void updateOverlayPausePlay() {
        if (mVideoView == null) {
            return;
        }
    }

    /**
     * Shared by both seek bars and the seek gesture. Dragging pauses, and the time label follows
     * the finger.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {

            mDragging = true;
            pause();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            // A user change marks the next buffering as a seek load.
            isModifyProgress = true;
            mTime.setText(millisToString(progress, false));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            int position = bar.getProgress();

            // The target is saved first, so a later reload resumes there.
            recordPlayProgress(position);
            if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
                return;
            }
            int newSectionIndex = 0;

            // Maps the overall target into a section: 700 000 ms with 600 s sections lands 100 000
            // ms into section 1. A new section is loaded from that offset; within the same section
            // it seeks and pauses, and onSeekComplete resumes.
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (position > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                    position -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                } else {
                    newSectionIndex = i;
                    break;
                }
            }
            if (newSectionIndex == currentSectionIndex) {
                mVideoView.seekTo(position);
                // A seek lets the skip tips be offered again.
                isOpSkiped = false;
                isPatchSkiped = false;
                pause();
            } else {
                currentSectionIndex = newSectionIndex;
                videoStartTime = position;
                playSection();
            }
        }
    };

    /**
     * Formats ms as a duration. Text mode gives the largest units: 3 725 000 gives "1时02分", 125
     * 000 gives "2分", 45 000 gives "45秒". Otherwise clock form: "1:02:05", "2:05", "0:45".
     * Negative input gets a leading minus. After the two divisions by 60, millis holds whole
     * hours.
     */
    private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);
        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;
        String time;
        DecimalFormat format = (DecimalFormat) NumberFormat
                .getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            if (millis > 0)
                time = (negative ? "-" : "") + hours + "时"
                        + format.format(min) + "分";
            else if (min > 0)
                time = (negative ? "-" : "") + min + "分";
            else
                time = (negative ? "-" : "") + sec + "秒";
        } else {
            if (millis > 0)
                time = (negative ? "-" : "") + hours + ":" + format.format(min)
                        + ":" + format.format(sec);
            else
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
        }
        return time;
    }

    /**
     * Refreshes the battery icon, network icon and clock in the overlay.
     */
    private void updateSystemInfo() {
        if (!isAdded()) {
            return;
        }
        // Battery overlay
        Intent batteryIntent = getActivity().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        if (batteryIntent != null) {
            // Battery percent = level * 100 / scale, e.g. 45 of 100 gives 45, which picks the icon
            // for above 40; 10 or below keeps the lowest icon.
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
                    -1);
            level = level * 100 / scale;
        }
        if (level == -1) {
            batteryStatusIcon.setVisibility(View.GONE);
        } else {
            batteryStatusIcon.setVisibility(View.VISIBLE);
            int drawableId = R.drawable.player_icon_batery_10;
            if (level > 80)
                drawableId = R.drawable.player_icon_batery_100;
            else if (level > 60)
                drawableId = R.drawable.player_icon_batery_80;
            else if (level > 40)
                drawableId = R.drawable.player_icon_batery_60;
            else if (level > 20)
                drawableId = R.drawable.player_icon_batery_40;
            else if (level > 10)
                drawableId = R.drawable.player_icon_batery_20;
            batteryStatusIcon.setImageResource(drawableId);
        }

        // Network overlay
        networkStatus.setVisibility(View.VISIBLE);
        // Wi-Fi icon, cellular icon when another network is up, none when offline.
        if (NetworkUtils.isWifiConnected(getActivity().getApplicationContext())) {
            networkStatus.setImageResource(R.drawable.player_icon_wifi);
        } else if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            networkStatus.setImageResource(R.drawable.player_icon_cellphone);
        } else {
            networkStatus.setVisibility(View.GONE);
        }

        // System time overlay
        timeIndicator.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /**
     * Turns scrolls and taps on the player into seeking, volume, brightness, lock-overlay toggling
     * and pause or overlay toggling. onDown resets the per-touch state; the first onScroll picks
     * the gesture.
     */
    private class GestureControlListener implements GestureDetector.OnGestureListener {

        /**
         * Seek target in overall ms while a seek gesture runs.
         */
        private int playerCurrentPosition;
        private float volumeGestureStock = 0, brightnessStock = 0, brightness = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("PlayerDebug", "play touch down" + mVideoView.isPlaying());
            firstScroll = true;
            // Records the position at touch-down for the "+/- N秒" label.
            beforeScrollPosition = setOverlayProgress();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mLocked) {
                // A fling is handed to onScroll with the velocities in the distance slots.
                onScroll(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Ignored while locked or before the length is known. The first scroll of a touch decides:
         * a mostly horizontal move of at least 7 dp starts seeking, a mostly vertical move of at
         * least 4 dp starts brightness (left half) or volume.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (!isAdded()) {
                return false;
            }
            if (e1 == null || getActivity().getWindow() == null || getActivity().getWindow().getDecorView() == null) {
                return true;
            }
            Log.i("PlayerDebug", "play touch scroll" + e1.getY() + "," + getActivity().getWindow().getDecorView().getHeight() * 0.05 + "," + distanceX + "," + firstScroll + "," + totalLength);

            if (!mLocked && totalLength != 0) {
                if (firstScroll) {
                    // Touches starting in the top 5 % of the screen are left alone.
                    if (e1.getY() < (getActivity().getWindow().getDecorView().getHeight() * 0.05)) {
                        return true;
                    } else if (Math.abs(distanceX) >= Math.abs(distanceY) && Math.abs(distanceX) >= DensityUtil.dip2px(getActivity(), STEP_PROGRESS)) {
                        progressContainer.setVisibility(View.VISIBLE);
                        gestureFlag = GESTURE_MODIFY_PROGRESS;
                        // Seeking pauses through the seek listener, just like dragging the bar.
                        mSeekListener.onStartTrackingTouch(mSeekbar);
                        soundOverlay.setVisibility(View.GONE);
                        brightOverlay.setVisibility(View.GONE);
                        playerCurrentPosition = setOverlayProgress();
                        gestureScrolling = true;
                    } else if (Math.abs(distanceY) >= Math.abs(distanceX) && Math.abs(distanceY) >= DensityUtil.dip2px(getActivity(), STEP_VOLUME)) {
                        progressContainer.setVisibility(View.GONE);
                        soundBar.setVisibility(View.VISIBLE);
                        // 右侧控制音量
                        if (e1.getX() < getActivity().getWindow().getDecorView().getWidth() / 2 &&
                                e2.getX() < getActivity().getWindow().getDecorView().getWidth() / 2) {
                            gestureFlag = GESTURE_MODIFY_BRITENESS;
                            brightOverlay.setVisibility(View.VISIBLE);
                        } else {
                            gestureFlag = GESTURE_MODIFY_VOLUME;
                            soundOverlay.setVisibility(View.VISIBLE);
                        }
                        gestureScrolling = true;
                    }
                }

                if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                    // Android reports distanceX as old minus new, so a positive value means the
                    // finger moved left: backward. Each event moves 1 s, kept between 5 s and
                    // total minus 9 s; e.g. on a 1 440 000 ms video the target stops at 1 431 000.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        isModifyProgress = true;
                        if (distanceX >= DensityUtil.dip2px(getActivity(), STEP_PROGRESS / 12)) {
                            if (playerCurrentPosition > 5000) {
                                playerCurrentPosition -= 1000; // scroll backward
                                progressText.setText(millisToString(playerCurrentPosition, false) + "/" + millisToString(totalLength, false));
                            } else {
                                playerCurrentPosition = 5000;
                            }
                        } else if (distanceX <= -DensityUtil.dip2px(getActivity(), STEP_PROGRESS / 12)) { // scroll forward
                            isModifyProgress = true;
                            if (playerCurrentPosition < totalLength - 9000) {
                                playerCurrentPosition += 1000;
                                progressText.setText(millisToString(playerCurrentPosition, false) + "/" + millisToString(totalLength, false));
                            } else {
                                playerCurrentPosition = totalLength - 9000;
                            }
                        }
                        if (beforeScrollPosition > playerCurrentPosition) {
                            progressSkip.setText("- " + (beforeScrollPosition - playerCurrentPosition) / 1000 + "秒");
                        } else {
                            progressSkip.setText("+ " + (playerCurrentPosition - beforeScrollPosition) / 1000 + "秒");
                        }
                    }
                    // Falls back to summing section lengths when the total is unknown.
                    if (totalLength == 0) {
                        for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                            totalLength += videoPlayInfo.getSections()[i]
                                    .getDuration() * 1000;
                        }
                    }
                    // show time first
                    mTime.setText(millisToString(playerCurrentPosition, false));
                    mLiteTime.setText(millisToString(playerCurrentPosition, false));
                    // Only the main bar moves here; the seek itself happens on ACTION_UP.
                    mSeekbar.setProgress(playerCurrentPosition);
                } else if (gestureFlag == GESTURE_MODIFY_VOLUME) {
                    // Volume: scrolling up (positive distanceY) adds, down subtracts. A direction
                    // change restarts the sum from this delta, and each 12 dp of travel changes
                    // one step, e.g. 36 px at density 3, clamped to 0..maxVolume.
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (volStepTotal > 0 && distanceY < 0) {
                        volStepTotal = distanceY;
                    } else if (volStepTotal < 0 && distanceY > 0) {
                        volStepTotal = distanceY;
                    } else {
                        volStepTotal += distanceY;
                    }

                    if (volStepTotal >= DensityUtil.dip2px(getActivity(), STEP_VOLUME * 3)) {// 音量调大
                        volStepTotal = 0;
                        currentVolume = Math.min(maxVolume, currentVolume + 1);
                    } else if (volStepTotal <= -DensityUtil.dip2px(getActivity(), STEP_VOLUME * 3)) {
                        // 音量调小
                        currentVolume = Math.max(0, currentVolume - 1);
                        volStepTotal = 0;
                    }
                    soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);
                    if (currentVolume == 0) {
                        rootView.findViewById(R.id.soundImage).setSelected(true);
                    } else {
                        rootView.findViewById(R.id.soundImage).setSelected(false);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                } else if (gestureFlag == GESTURE_MODIFY_BRITENESS) {
                    // Brightness works on window brightness minus 0.2, or the system value / 255
                    // while the window follows the system (negative). Each 12 dp changes it by
                    // 0.08 within 0..0.8, and the window gets it plus 0.2, clamped to 0.2..1:
                    // window 0.5 gives 0.3, a step up gives 0.38, so the window becomes 0.58.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    if (brightStepTotal > 0 && distanceY < 0) {
                        brightStepTotal = distanceY;
                    } else if (brightStepTotal < 0 && distanceY > 0) {
                        brightStepTotal = distanceY;
                    } else {
                        brightStepTotal += distanceY;
                    }
                    if (lp.screenBrightness < 0) {
                        try {
                            currentBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS) / (float) 255;
                        } catch (Settings.SettingNotFoundException e) {
                        }
                    } else {
                        currentBrightness = lp.screenBrightness - 0.2f;
                    }
                    brightBar.setProgress((int) (currentBrightness * 100));
                    brightOverlay.setVisibility(View.VISIBLE);
                    if (brightStepTotal >= DensityUtil.dip2px(getActivity(), STEP_VOLUME * 3)) {
                        currentBrightness = Math.min(0.8f, currentBrightness + 0.08f);
                        brightStepTotal = 0;
                    } else if (brightStepTotal <= -DensityUtil.dip2px(getActivity(), STEP_VOLUME * 3)) {
                        currentBrightness = Math.max(0.0f, currentBrightness - 0.08f);
                        brightStepTotal = 0;
                    }
                    brightBar.setProgressAndThumb((int) (currentBrightness * 100));
                    lp.screenBrightness = currentBrightness + 0.2f;
                    if (lp.screenBrightness > 1) {
                        lp.screenBrightness = 1;
                    } else if (lp.screenBrightness < 0.2) {
                        lp.screenBrightness = 0.2f;
                    }
                    getActivity().getWindow().setAttributes(lp);
                }

                firstScroll = false; // 第一次scroll执行完成，修改标志
            }

            return true;

        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * Tap priority: an open danmuku editor closes and play resumes; during an ad the ad dialog
         * opens; when locked the lock overlay toggles; otherwise the double-tap logic runs.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (danmukuEditView != null && danmukuEditView.getVisibility() == View.VISIBLE) {
                danmukuEditView.setVisibility(View.GONE);
                emotionFragment.setVisibility(View.GONE);
                emotionBtn.setSelected(false);
                play();
            } else if (videoPlayInfo.getVideoAds() != null && videoPlayInfo.getVideoAds().length > 0 && !adPlayed && currentAd != null) {
                popAdDialog();
            } else if (mLocked) {
                if (lockOverlay.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
                    lockOverlay.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                } else {
                    showLockOverlay();
                }
            } else {
                doubleClickPause();
            }

            return true;
        }
    }

    /**
     * Cleared on the Timer thread, hence volatile.
     */
    private volatile boolean isDoubleClickPause = false;

    /**
     * A first tap opens a 500 ms window. A second tap inside it in full screen toggles pause with
     * the centre play button. When the window closes, the Timer thread posts to the UI thread and
     * toggles the overlay, unless the centre button is showing.
     */
    private void doubleClickPause() {

        if (isDoubleClickPause && isFullscreen()) {
            if (centerPlayBtn.getVisibility() == View.VISIBLE) {
                centerPlayBtn.setVisibility(View.GONE);
                play();
            } else {
                pause();
                centerPlayBtn.setVisibility(View.VISIBLE);
            }
        } else {
            isDoubleClickPause = true;
            final Timer doubleClickTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    doubleClickTimer.cancel();
                    isDoubleClickPause = false;
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (centerPlayBtn.getVisibility() == View.GONE) {
                                    if (!mShowing) {
                                        showOverlay();
                                    } else {
                                        hideOverlay(true);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                            handler.sendMessageDelayed(
                                                    handler.obtainMessage(MSG_HIDE_NAV,
                                                            this), 4000);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            };
            doubleClickTimer.schedule(task, 500);
        }
    }

    /**
     * Shows the emotion panel at keyboard height and hides the soft keyboard so the panel takes
     * its place.
     */
    private void showEmotionView() {
        if (isAdded()) {
            emotionBtn.setSelected(true);
            emotionFragment.getLayoutParams().height = keyboardHeight;
            emotionFragment.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(danmukuEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        }
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    /**
     * Switches the control layout; leaving full screen also leaves lock mode.
     */
    public void setFullscreen(boolean isFullscreen) {
        if (!isAdded()) {
            return;
        }
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            switchToProVersion();
        } else {
            mLocked = false;
            switchToLiteVersion();
        }
    }

    /**
     * Full controls: hides the lite panels, shows the full overlay and points mOverlay and
     * mOverlayHeader at it so show and hide act on it; gesture overlays and danmuku text get
     * larger sizes.
     */
    private void switchToProVersion() {
        rootView.findViewById(R.id.liteBottomPanel).setVisibility(View.GONE);
        rootView.findViewById(R.id.liteHeaderPanel).setVisibility(View.GONE);
        rootView.findViewById(R.id.player_overlay).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player_overlay_header).setVisibility(View.VISIBLE);
        mOverlay = rootView.findViewById(R.id.player_overlay);
        mOverlayHeader = rootView.findViewById(R.id.player_overlay_header);
        ScreenUtil.changeViewParams(soundOverlay, 150, 40);
        ScreenUtil.changeViewParams(brightOverlay, 150, 40);
        ScreenUtil.changeViewPaddingBottom(brightOverlay, (int) ScreenUtil.dp2px(5));
        ScreenUtil.changeViewPaddingBottom(soundOverlay, (int) ScreenUtil.dp2px(5));
        if (simpleDanmukuView != null) {
            simpleDanmukuView.setFontSize(getResources().getDimensionPixelSize(R.dimen.LargeFontSize));
        }

    }

    /**
     * Lite controls: the reverse, with the lite panels as mOverlay and mOverlayHeader and smaller
     * sizes.
     */
    private void switchToLiteVersion() {
        rootView.findViewById(R.id.liteBottomPanel).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.liteHeaderPanel).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.player_overlay_header).setVisibility(View.GONE);
        mOverlay = rootView.findViewById(R.id.liteBottomPanel);
        mOverlayHeader = rootView.findViewById(R.id.liteHeaderPanel);
        ScreenUtil.changeViewParams(soundOverlay, 120, 25);
        ScreenUtil.changeViewParams(brightOverlay, 120, 25);
        ScreenUtil.changeViewPaddingBottom(brightOverlay, (int) ScreenUtil.dp2px(0));
        ScreenUtil.changeViewPaddingBottom(soundOverlay, (int) ScreenUtil.dp2px(0));
        if (simpleDanmukuView != null) {
            simpleDanmukuView.setFontSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize));
        }

    }

    /**
     * Emotion picks are appended to the danmuku input.
     */
    @Override
    public void onClick(String emotion) {
        danmukuEdit.append(emotion);
    }

    /**
     * Marks both play buttons as playing and starts loading through loadVideoInfo.
     */
    public void autoStart() {
        playButton.setSelected(true);
        mLitePlayBtn.setSelected(true);
        loadVideoInfo();
    }

    /**
     * Rebuilds the quality items after play info changed, highlighting the loaded quality; the
     * labels are blanked when play info has no quality.
     */
    private void updateQualityList() {
        if (videoPlayInfo != null) {
            if (videoPlayInfo.getAvailableQualities() != null) {
                qualityContainer.removeAllViews();
                for (final VideoQuality videoQuality : videoPlayInfo.getAvailableQualities()) {
                    if (!isAdded()) {
                        return;
                    }
                    TextView qualityItem = (TextView) getActivity().getLayoutInflater().inflate(R.layout.video_quality_item, null);
                    qualityItem.setText(videoQuality.getDescription());
                    qualityItem.setTag(videoQuality);
                    qualityItem.setOnClickListener(menuClick);
                    qualityItem.setTextColor(getResources().getColor(videoQuality.getType() == videoPlayInfo.getQuality().getType() ? R.color.Orange : R.color.White));
                    qualityContainer.addView(qualityItem);
                }
            }
            if (videoPlayInfo.getQuality() != null) {
                qualityText.setText(videoPlayInfo.getQuality().getDescription());
                mLiteQualityText.setText(videoPlayInfo.getQuality().getDescription());
            } else {

                qualityText.setText("");
                mLiteQualityText.setText("");

            }
        }
    }

    /**
     * Queues the orientation event for 30 s later.
     */
    private void trackPlayerOrientation() {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_TRACK_ORIENTATION_DELAY, this), 30 * 1000);
        }
    }

    /**
     * URL of the section under the seekbar position, for reports. A single section returns its
     * URL; otherwise it walks section start times in seconds, so 700 s with 600 s sections returns
     * section 1. Positions past the end return an empty string.
     */
    private String getCurrentVideoUrl() {
        if (videoPlayInfo == null) {
            return "";
        }
        VideoSection[] sections = videoPlayInfo.getSections();
        if (sections == null || sections.length == 0) {
            return "";
        }

        // Integer division happens before widening, so 12 999 ms becomes 12.0.
        double progress = mSeekbar.getProgress() / 1000;
        if (sections.length == 1) {
            Log.e("####", "section url:" + sections[0].getVideoUrl());
            return sections[0].getVideoUrl();
        }

        long sectionStart = 0;
        for (int i = 0; i < sections.length; i++) {
            if (progress >= sectionStart && progress < (sectionStart + sections[i].getDuration())) {
                Log.e("####", "section url:" + sections[i].getVideoUrl());
                return sections[i].getVideoUrl();
            }
            sectionStart += sections[i].getDuration();
        }

        return "";
    }


    /**
     * Receives the parse script's result. JavaScript interface calls arrive off the UI thread, so
     * the parsed URL and duration are applied inside runOnUiThread.
     */
    public class JavaScriptHandler {
        @JavascriptInterface
        public void setResult(String result) {
            final VideoParseResult videoParseResult = JSONUtil.toObject(result, VideoParseResult.class);
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that no longer fit the current sections are dropped.
                        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || currentParseSectionIndex >= videoPlayInfo.getSections().length) {
                            return;
                        }
                        // After a retry the result belongs to the section being played.
                        if (isRetrying) {
                            currentParseSectionIndex = currentSectionIndex;
                        }
                        if (!TextUtils.isEmpty(videoParseResult.getUrl())) {
                            videoPlayInfo.getSections()[currentParseSectionIndex].setVideoUrl(videoParseResult.getUrl());
                        }
                        if (videoParseResult.getDuration() > 0) {
                            videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(videoParseResult.getDuration());
                        }
                        // A result cancels the parse timeout; a retry then plays that section
                        // directly, while a normal pass continues initVideo.
                        handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
                        if (isRetrying) {
                            Log.i("PlayerDebug", "play section " + currentSectionIndex + videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl());
                            isRetrying = false;
                            playSection();
                        } else {
                            initVideo();
                        }
                    }
                });

            }

        }
    }


}
