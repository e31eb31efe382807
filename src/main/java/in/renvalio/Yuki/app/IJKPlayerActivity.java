/*
 * Plays an episode's video full-screen through the ijk VideoView. Around it sit an overlay of
 * controls, touch gestures for seeking, volume and brightness, pre-roll ads, opening and ending
 * skip tips, danmaku comments and an episode picker. Play info comes from the launching Intent in
 * doCreate or from VideoAPI. initVideo first fills in any section that lacks a URL (by running a
 * script in a WebView) or a duration (by preparing the media); then playSection plays ads first
 * and loadVideo opens the current section at videoStartTime. Once every section has a URL and a
 * positive duration, mergeSections writes them into one ffconcat file and replaces them with a
 * single merged section, keeping the originals in originalSections for reports and saved state.
 * One static Handler carries the delayed UI work keyed by the activity in msg.obj, and load times,
 * lags and failures gathered in playerReport are posted by uploadEventTrackPlayLog when the
 * episode, source or quality changes, on errors and on finish.
 */
package in.renvalio.Yuki.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.anime.DeleteDownloadConfirmActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.widget.VerticalSeekbar;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.PlayLog;
import in.renvalio.Yuki.data.PlayerReport;
import in.renvalio.Yuki.data.PlayerTip;
import in.renvalio.Yuki.data.TimeSnippet;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoAd;
import in.renvalio.Yuki.data.VideoParseResult;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.data.WatchedVideo;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.audio.PauseCommand;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.DanmukuTipHelper;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.MarketUtil;
import in.renvalio.Yuki.misc.PlayerTipDao;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoParseMonitorThread;
import in.renvalio.Yuki.misc.YukiLogger;
import in.renvalio.Yuki.view.SimpleDanmukuView;
import in.renvalio.Yuki.view.TextButtonView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.DeviceUtils;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class IJKPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener  {

    /**
     * Gesture kinds picked by the first scroll after a touch and kept in gestureFlag; 0 there
     * means no gesture has been picked yet, so later scroll events change nothing until one is
     * chosen.
     */
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME = 2;
    private static final int GESTURE_MODIFY_BRITENESS = 3;

    /**
     * Both values are treated as dp, turned into pixels with DensityUtil.dip2px and compared with
     * the distance of the first scroll only; the steps taken after a gesture is picked use their
     * own fixed thresholds in onScroll.
     */
    private static final float STEP_PROGRESS = 7f;// 设定进度滑动时的步长，避免每次滑动都改变，导致改变过快
    private static final float STEP_VOLUME = 4f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
    /**
     * If the injected parse script gives no result within SCRIPT_PARSE_TIME_OUT,
     * MSG_CHECK_VIDEO_PARSE shows a failure toast, records failure code 3 and closes the screen.
     * VIDEO_LOAD_TIME_OUT is also the delay of the first smoothness check armed at buffering
     * start.
     */
    private static final long VIDEO_LOAD_TIME_OUT = 10000;
    private static final long SCRIPT_PARSE_TIME_OUT = 10000;
    private static final long VIDEO_PLAY_SMOOTHNESS_CHECKPOINT = 10000;
    /**
     * Message codes for the static handler; they only need to be distinct from one another,
     * because the handler switches on msg.what.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    private static final int MSG_FADE_OUT_INFO = 3;

    private static final int MSG_CHECK_VIDEO_PARSE = 0;
    private static final int MSG_HIDE_NAV = 4;
    private static final int MSG_CHECK_VIDEO_LOAD = 6;
    private static final int MSG_SHOW_SYSTEM_INFO = 7;
    private static final int MSG_CHECK_VIDEO_PLAY_SMOOTHNESS = 8;
    /**
     * Delay in ms used for overlay fade-out, for hiding the lock overlay and for the navigation
     * message.
     */
    private static final int OVERLAY_TIMEOUT = 4000;
    private static final int MSG_HIDE_LOCK_OVERLAY = 9;
    private static final int MSG_HIDE_TIP = 11;
    private static final int MSG_CHECK_SNIPPET = 12;
    private static final int MSG_DANMAKU_UPDATE = 13;
    private static final int MSG_RELOAD_DANMAKU = 14;

    /**
     * The handler is static and takes the activity from msg.obj rather than holding it, so pending
     * messages can be dropped per activity with removeCallbacksAndMessages(activity) in onDestroy.
     * Each repeating case re-posts itself; once the activity is finishing the early return stops
     * every loop.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is not an IJKPlayerActivity is ignored entirely.
            if (msg.obj instanceof IJKPlayerActivity) {
                IJKPlayerActivity activity = (IJKPlayerActivity) msg.obj;
                if (activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_FADE_OUT:
                        // When locked the overlay is hidden at once, but the check below still
                        // runs, so with the quality panel open or playback paused the fade-out is
                        // also re-posted.
                        if (activity.mLocked) {
                            activity.hideOverlay(false);
                        }
                        // The overlay only fades while the source/quality panel is closed and the
                        // video plays; otherwise this message re-posts itself every
                        // OVERLAY_TIMEOUT until both hold.
                        if (activity.sourceQualityContainer.getVisibility() != RelativeLayout.VISIBLE && activity.mVideoView.isPlaying() == true) {
                            activity.hideOverlay(false);
                        } else {
                            msg = obtainMessage(MSG_FADE_OUT, activity);
                            sendMessageDelayed(msg, OVERLAY_TIMEOUT);
                        }
                        break;
                    case MSG_SHOW_PROGRESS:
                        // The delay lines the next refresh up with the next whole second of
                        // playback: at position 12 340 ms the next tick comes 660 ms later, at 13
                        // 000. The loop stops when the progress should not show, except while
                        // locked, where it keeps feeding the lock progress bar.
                        int pos = activity.setOverlayProgress();
                        if (!activity.canShowProgress() && !activity.mLocked) {
                            break;
                        }
                        msg = obtainMessage(MSG_SHOW_PROGRESS, activity);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        break;
                    case MSG_FADE_OUT_INFO:
                        activity.fadeOutInfo();
                        break;
                    case MSG_HIDE_NAV:
                        Log.i("Handler", "HIDE_NAV ");
                        break;
                    // Reached only when the WebView script did not answer in time;
                    // JavaScriptHandler.setResult removes this message when a result arrives.
                    case MSG_CHECK_VIDEO_PARSE:
                        Toast.makeText(activity.getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
                        YukiLogger.log("Play", "发生播放错误,错误原因是无法解析.");
                        activity.addPlayerReportFail(3);
                        activity.finish();
                        break;
                    // Ends the initial-load window that loadVideo armed on the first load.
                    case MSG_CHECK_VIDEO_LOAD:
                        activity.firstLoad = false;
                        break;
                    case MSG_SHOW_SYSTEM_INFO:
                        try {
                            activity.updateSystemInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Subtracting the sub-second part of the wall clock makes the next refresh
                        // land on a whole second about a minute later; the loop only continues
                        // while the overlay is showing.
                        if (activity.mShowing) {
                            // 约每分钟刷新一次
                            msg = obtainMessage(MSG_SHOW_SYSTEM_INFO, activity);
                            sendMessageDelayed(msg, 1000 * 60 - (System.currentTimeMillis() % 1000));
                        }
                        break;
                    case MSG_CHECK_VIDEO_PLAY_SMOOTHNESS:
                        // 如果10秒后，视频没有播放10秒，则判断为视频播放不流畅
                        if (!activity.playLocalFile && (!activity.firstPlay && activity.videoPlayInfo != null && !TextUtils.isEmpty(activity.videoPlayInfo.getVideoId())) && (activity.mVideoView.getCurrentPosition() - activity.videoPlaySmoothnessCheckPoint < 9000)) {
                        }
                        // After the first tick firstPlay is false; the check then re-arms every
                        // VIDEO_PLAY_SMOOTHNESS_CHECKPOINT ms and stores the current position as
                        // the next checkpoint.
                        activity.firstPlay = false;
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS, activity), VIDEO_PLAY_SMOOTHNESS_CHECKPOINT);
                        activity.videoPlaySmoothnessCheckPoint = activity.mVideoView.getCurrentPosition();
                        break;
                    case MSG_HIDE_LOCK_OVERLAY:
                        Log.i("PlayerDebug", "hide overlay");
                        activity.hideLockOverlay();
                        break;
                    case MSG_HIDE_TIP:
                        activity.hideTip();
                        break;
                    // Runs checkSnippet once a second to show opening and ending skip tips;
                    // initDanmaku starts this loop, so tips appear only after the first buffering.
                    case MSG_CHECK_SNIPPET:
                        activity.checkSnippet();
                        msg = obtainMessage(MSG_CHECK_SNIPPET, activity);
                        sendMessageDelayed(msg, 1000);
                        break;
                    // Feeds the overall playback position in ms to the danmaku view once a second
                    // while comments are shown; setDanmakuShowConfig(false) removes the pending
                    // tick, and the isDanmukuShow test ends the loop otherwise.
                    case MSG_DANMAKU_UPDATE:
                        if (activity.isDanmukuShow) {
                            pos = activity.setOverlayProgress();
                            if (pos >= 0) {
                                activity.simpleDanmukuView.update(0, pos);
                            }
                            msg = obtainMessage(MSG_DANMAKU_UPDATE, activity);
                            sendMessageDelayed(msg, 1000);
                        }
                        break;
                    // One-shot reload from offset 0, sent only when comments are turned on before
                    // any load has started.
                    case MSG_RELOAD_DANMAKU:
                        if (activity.isDanmukuShow) {
                            activity.loadDanmuku(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public static final String TAG = "Video" + IJKPlayerActivity.class.getSimpleName();
    private String currentSourceWording;
    /**
     * Current play info. After mergeSections it may hold one merged section whose URL is a local
     * concat file; the separate sections are then in originalSections.
     */
    private VideoPlayInfo videoPlayInfo;
    private VideoParseMonitorThread videoParseMonitorThread;
    private long parseStartTime;
    private long startBufferTime;
    private WebView parseWebView;
    /**
     * A nonzero value makes the next initVideo keep currentSectionIndex instead of deriving it
     * from videoStartTime; initVideo sets it back to 0 after using it once.
     */
    private int retryCurrentPlaySectionIndex = 0;
    private AudioManager audioManager;
    /**
     * Requested quality type, matched against VideoQuality.getType(); doCreate replaces the
     * default 4 with the type in the intent's play info when there is one.
     */
    private int qualityType = 4;
    /**
     * Source name matched against Video.getSourceWording() in selectEp and used in the cache key
     * that counts failed sources; "local" marks downloaded playback.
     */
    private String source = "local";
    private boolean videoInited;
    private int epCount;
    private int epNumber;
    private LocalVideoTaskInfoList localVideoTaskInfoList;
    private boolean playLocalFile;
    /**
     * Index of the section being resolved either by the WebView script or by preparing it to learn
     * its duration; -1 before any.
     */
    private int currentParseSectionIndex = -1;
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Scaling modes for changeSurfaceSize; mCurrentSize picks one.
     */
    private static final int SURFACE_16_9 = 0;
    private static final int SURFACE_4_3 = 1;
    private static final int SURFACE_BEST_FIT = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_FIT_HORIZONTAL = 4;
    private static final int SURFACE_FIT_VERTICAL = 5;
    private static final int SURFACE_ORIGINAL = 6;

    /**
     * Start position in ms. Before initVideo it is an overall position, afterwards an offset
     * inside currentSectionIndex. Zero or less means start at the beginning, which lets
     * playSection play pre-roll ads; loadVideo sets it to -1 once it has sought.
     */
    private long videoStartTime = -1;
    private AnimeAPI animeAPI;
    /**
     * True while the first load of a video is under way; MSG_CHECK_VIDEO_LOAD and buffering start
     * clear it.
     */
    private boolean firstLoad;

    /**
     * Index into videoPlayInfo.getSections() of the section loaded in the player.
     */
    private int currentSectionIndex = 0;
    private String episodeId;
    private String animeId;
    private Video currentSelectVideo;
    private TextView mTime, mLength, mInfo;
    private TextView qualityText;
    private VideoView mVideoView;
    private SurfaceView mSurface;
    private SurfaceHolder mSurfaceHolder;
    private TextView sourceText;
    private SeekBar mSeekbar;
    private View mOverlayHeader, mOverlay;
    private ViewGroup sourceContainer;
    private View sourceQualityContainer;
    private ViewGroup qualityContainer;
    private LinearLayout mInfoContainer;
    private ProgressBar mLoadingIndicator;
    private VideoAPI videoAPI;
    /**
     * Once set, recordPlayProgress stores 0, so the next open of this episode starts at the
     * beginning.
     */
    private boolean endReached = false;
    /**
     * Each retry budget allows one attempt: retryTime counts fresh play-info fetches,
     * retryPlayTime counts reopenings of the same section URL in onError.
     */
    private final int RETRY_LIMIT = 1;
    private int retryTime = 0;
    private int retryPlayTime = 0;

    private ImageView batteryStatusIcon;
    private TextView timeIndicator;
    private ImageView networkStatus;
    private View playButton;
    private ImageView lockBtn;
    /**
     * Player position taken at the last smoothness checkpoint.
     */
    private long videoPlaySmoothnessCheckPoint = 0;
    private RelativeLayout adCover;
    private View lockOverlay;
    private View lockOverlayRight;
    private View lockProgressBar;
    /**
     * mShowing starts true because the layout shows the overlay at first; mLocked blocks gestures
     * and makes taps toggle the lock overlay instead.
     */
    private boolean mShowing = true;
    private boolean mLocked = false;
    private int mCurrentSize = SURFACE_BEST_FIT;

    private GestureDetector gestureDetector;
    private AlertDialog adDialog;
    private SeekBar lockProgressSeekbar;
    private TextView lockProgressText;
    private int keyboardHeight;
    private LinearLayout loadingCon;
    private View soundOverlay;
    private View brightOverlay;
    private View progressContainer;
    private VerticalSeekbar soundBar;
    private VerticalSeekbar brightBar;

    private ImageView operateTips;
    private ImageView toggleDanmukuBtn;
    private ImageView writeDanmukuBtn;

    private ImageView danmukuTip;

    private EditText danmukuEdit;
    private TextButtonView danmukuTipAgreeButton;
    private View danmukuTipLayout;

    private ImageView danmukuLoginSureBtn;
    private View danmukuEditView;

    private View danmukuLoginPopup;
    private View nextPopView;
    private View wifiPopView;
    private ImageView playersure;
    private ImageView playercancel;

    private FrameLayout emotionFragment;

    private ImageView sendDanmukuBtn;

    private ImageView wifisure;
    private ImageView wificancel;
    /**
     * Cleared by the first smoothness tick.
     */
    private boolean firstPlay;
    /**
     * Vertical scroll in px added up since the last brightness or volume step; a change of
     * direction restarts the sum from the new distance.
     */
    private float brightStepTotal;
    private float volStepTotal;
    private int gestureFlag;
    private boolean firstScroll;
    /**
     * True until the first BUFFERING_END of a layout. While it is true, status lines are added to
     * the loading overlay, the Wi-Fi check in playVideo applies and the resume tip is shown.
     */
    private boolean firstBuffer = true;
    /**
     * Kept 0.2 below the window brightness, in the range 0 to 0.8, so the window ends up between
     * 0.2 and 1.0.
     */
    private float currentBrightness;
    private View epContainer;
    private GridLayout epLayout;
    private Ep currentEp;
    /**
     * Download tasks of this anime keyed by episode number, filled by initEpContainer; endReached
     * and the next-episode popup prefer a downloaded copy found here.
     */
    final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray = new SparseArray<VideoTaskInfo>();
    private int maxVolume;
    private int currentVolume;
    private TextView epBtn;
    private boolean gestureScrolling;
    /**
     * Shown as kb/s in the buffering text; the first buffering update turns a 0 here into 10.
     */
    private float downloadSpeed = 0f;
    private boolean mDragging;
    /**
     * Set by a user drag or progress gesture; the next BUFFERING_END then records a load duration
     * instead of a lag and clears it.
     */
    private boolean isModifyProgress = false;
    /**
     * Handles both seekbar drags and the horizontal progress gesture: onScroll calls
     * onStartTrackingTouch when the gesture starts and onTouchEvent calls onStopTrackingTouch on
     * release.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from setOverlayProgress arrive with fromUser false and are ignored
            // here, so only real drags mark the progress as changed.
            if (!fromUser) {
                return;
            }
            isModifyProgress = true;
            mTime.setText(millisToString(progress,false));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            int progress = seekBar.getProgress();
            // Saves the target as an overall position before it is turned into a section offset
            // below.
            recordPlayProgress(progress);
            if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
                return;
            }

            // Turns the overall ms into a section index and an offset. With sections of 300 s and
            // 400 s, progress 350 000 is more than 300 000, so it becomes 50 000 in section 1; a
            // value equal to a section's end stays in that section.
            int sectionIndex = 0;

            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                    progress = progress - (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                } else {
                    sectionIndex = i;
                    break;
                }
            }

            // Same section: seek inside the loaded media and clear both skip flags so the tips can
            // appear again. The pause is ended by onSeekComplete, which starts the player.
            if (sectionIndex == currentSectionIndex) {
                mVideoView.seekTo(progress);
                isOpSkiped = false;
                isEdSkiped = false;
                pause();
                showLoadingTips();
                return;
            } else {
                currentSectionIndex = sectionIndex;
                videoStartTime = progress;
            }

            playSection();
        }
    };
    private String title;
    private DanmukuAPI danmukuAPI;
    private boolean initDanmakuInvoked = false;
    private ImageView emotionBtn;
    private boolean isDanmukuTipRead = false;
    private SimpleDanmukuView simpleDanmukuView;
    private boolean isDanmukuShow;
    private boolean danmukuLoaded;
    private TextView tip;

    /**
     * Progress ticks are useful only while the overlay is shown, the user is not dragging and the
     * video plays.
     */
    private boolean canShowProgress() {
        return !mDragging && mShowing && mVideoView.isPlaying();
    }

    /**
     * Sizes the surface to fit the display under mCurrentSize. Width comes from ScreenUtil and
     * height from the decor view; when system UI is hidden, the real screen size with the
     * navigation area is used instead.
     */
    private void changeSurfaceSize(boolean isSystemUiHide) {
        int dw = ScreenUtil.getWidth();
        Log.i("PlayerDebug", "real" + ScreenUtil.getRealWidth());
        int dh = getWindow().getDecorView().getHeight();
        if (isSystemUiHide) {
            dw = ScreenUtil.getRealWidth();
            dh = ScreenUtil.getRealHeight();
        }
        // get screen size
        mVideoHeight = mVideoView.getVideoHeight();
        mVideoWidth = mVideoView.getVideoWidth();
        Log.i("PlayerDebug", "size is " + dw + "," + dh + "|" + mVideoHeight + "," + mVideoWidth);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps width and height when they disagree with the orientation, so dw is the long side
        // in landscape and the short side in portrait.
        if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
            int d = dw;
            dw = dh;
            dh = d;
        }
        // sanity check
        if (dw * dh == 0) {
            return;
        }
        // compute the aspect ratio
        double aspectRatio = (double) mVideoWidth / (double) mVideoHeight;
        double displayAspectRatio = (double) dw / (double) dh;

        switch (mCurrentSize) {
            case SURFACE_16_9:
                aspectRatio = 16.0 / 9.0;
                if (displayAspectRatio < aspectRatio)
                    dh = (int) (dw / aspectRatio);
                else
                    dw = (int) (dh * aspectRatio);
                break;
            case SURFACE_4_3:
                aspectRatio = 4.0 / 3.0;
                if (displayAspectRatio < aspectRatio)
                    dh = (int) (dw / aspectRatio);
                else
                    dw = (int) (dh * aspectRatio);
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
            case SURFACE_BEST_FIT:
                // undershoot, add the bars on the sides
                if (displayAspectRatio < aspectRatio)
                    dh = (int) (dw / aspectRatio);
                    // overshoot, add the bars on top and bottom
                else
                    dw = (int) (dh * aspectRatio);
                break;
            case SURFACE_FIT_HORIZONTAL:
                // scale down to fit horizontally
                dh = (int) (dw / aspectRatio);
                break;
            case SURFACE_FIT_VERTICAL:
                // scale up to fill the entire vertical area
                dw = (int) (dh * aspectRatio);
                break;
            // Fill keeps the full display size and stretches the picture.
            case SURFACE_FILL:
                break;
        }
        // force surface buffer size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

        lp.width = dw;
        lp.height = dh;
        mSurface.setLayoutParams(lp);

        // set display size
        mSurface.invalidate();
    }

    /**
     * Hides or restores the navigation bar through the surface's system UI flags. On API 18 and
     * later this happens only on devices with soft keys; on API 11 to 17 only on devices without a
     * permanent menu key. On any other device nothing changes.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dimStatusBar(boolean dim) {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        Log.i("PlayerDebug", "I have permanentMenuKey." + hasMenuKey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (dim) {
                if (DeviceUtils.hasSoftKeys(this.getWindowManager())) {
                    mSurface.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    return;

                }
            } else {
                if (DeviceUtils.hasSoftKeys(this.getWindowManager())) {
                    mSurface.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (dim) {
                if (!hasMenuKey) {
                    mSurface.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } else {
                if (!hasMenuKey)
                    mSurface.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE);
            }

        }
    }

    /**
     * Called when a content section (not an ad) completes. It moves to the next section if there
     * is one. Otherwise it marks the end, saves progress 0 and goes on: local playback plays the
     * next downloaded episode or offers to delete the download and closes; online playback with
     * episodes left takes the downloaded copy of the next one or loads it online; the last episode
     * closes the screen.
     */
    private void endReached() {
        currentSectionIndex++;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > currentSectionIndex) {
            playSection();
        } else {
            endReached = true;
            recordPlayProgress();
            if (playLocalFile && videoPlayInfo != null) {
                if (isHashNextLocalEp()) {
                    selectLocalEp(videoTaskInfoSparseArray.get(epNumber + 1));
                } else {
                    DeleteDownloadConfirmActivity.show(this, videoPlayInfo.getVideoId());
                    finish();
                }
            } else if (epNumber < epCount) {
                if (isHashNextLocalEp()) {
                    selectLocalEp(videoTaskInfoSparseArray.get(epNumber + 1));
                } else {
                    selectEp(epNumber + 1);
                }
            } else {
                finish();
            }
        }
    }

    private void fadeOutInfo() {
        // The fade animation runs only when the info line was visible; hiding it happens either
        // way.
        if (mInfoContainer.getVisibility() == View.VISIBLE) {
            mInfoContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides the usual close, stops background audio through StopCommand and danmaku, and saves
     * an unfinished online video as the last one watched. Percentage uses whole hundredths of the
     * seekbar max: max 1 440 000 and progress 900 000 give 900 000 / 14 400 = 62, below 80, so it
     * is saved. A max below 100 skips this because the divisor would be 0.
     */
    @Override
    public void finish() {
        uploadEventTrackPlayLog();
        EventBus.getDefault().post(new StopCommand());
        if (simpleDanmukuView != null) {
            simpleDanmukuView.stop();
        }
        handler.removeMessages(MSG_DANMAKU_UPDATE);
        handler.removeMessages(MSG_RELOAD_DANMAKU);
        if (mSeekbar.getMax() / 100 > 0) {
            int percentage = mSeekbar.getProgress() / (mSeekbar.getMax() / 100);
            Log.i("PlayerDebug", "watch percentage is " + percentage);
            if (percentage < 80&&!playLocalFile) {
                // The saved record gets the separate sections back, not the merged concat file.
                if (originalSections != null) {
                    videoPlayInfo.setSections(originalSections);
                }
                WatchedVideo video = new WatchedVideo();

                video.setVideoPlayInfo(videoPlayInfo);
                video.setEpId(episodeId);
                video.setAnimeId(animeId);
                video.setEpCount(epCount);
                video.setEpNumber(epNumber);
                video.setSource(currentSourceWording);
                video.setWatchedTitle(((TextView) findViewById(R.id.videoTitle)).getText().toString());

                CachedData cachedData = new CachedData();
                cachedData.setData(video);
                cachedData.setUpdatedAt(System.currentTimeMillis());
                cachedData.save(DataMgr.getInstance(), "Anime.last.video");
            }
        }
        recordVideoPlayStat();
        setResult(RESULT_OK);
        // Errors thrown by the super call are printed instead of passed on.
        try {
            super.finish();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Reports watch time as wall time since doCreate, together with totalLength; the reply is
     * ignored. Nothing is sent until setOverlayProgress has worked out a total length.
     */
    private void recordVideoPlayStat() {
        if (videoPlayInfo != null && totalLength > 0) {
            final long watchtime = System.currentTimeMillis() - startTime;
            videoAPI.videoWatchStat(videoPlayInfo.getVideoId(), totalLength, watchtime, new BaseApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable result) {
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                }
            });
        }
    }


    /**
     * Reads the saved overall position in ms under the episode id, or under the video id when
     * there is no episode id. It returns 0 when there is neither key nor saved record; callers
     * take 2 s off and clamp at 0 so playback resumes a little earlier.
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

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * The fade-out is posted rather than run, so showInfo can cancel it by removing
     * MSG_FADE_OUT_INFO when newer text arrives first.
     */
    private void hideInfo(int delay) {
        Message msg = handler.obtainMessage(MSG_FADE_OUT_INFO, this);
        handler.sendMessageDelayed(msg, delay);
    }

    private void hideLoadingTips() {
        hideInfo();
        mLoadingIndicator.setVisibility(View.GONE);
    }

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
     * fromUser skips the fade animation for hides the user asked for. Progress ticks stop, the
     * navigation bar is dimmed and the opening button is hidden. The quality panel is closed even
     * when the overlay was already hidden.
     */
    private void hideOverlay(boolean fromUser) {
        if (mShowing) {
            handler.removeMessages(MSG_SHOW_PROGRESS);
            if (!fromUser) {
                mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                mOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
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
     * Closes the source/quality panel and puts the label colours back to white.
     */
    private void hideQualityContainer() {
        sourceQualityContainer.setVisibility(View.GONE);
        qualityText.setTextColor(getResources().getColor(R.color.White));
        sourceText.setTextColor(getResources().getColor(R.color.White));
        ((TextView) findViewById(R.id.sourcequalityDivider)).setTextColor(getResources().getColor(R.color.White));
    }

    private View tipOverlay;
    private ImageView closeTip;
    private TextView progressText;
    private TextView progressSkip;
    private ImageView playNext;
    private View opBtn;
    private View opSpot;
    /**
     * Each skip tip is offered once; initLayout and a seek inside the current section clear the
     * flags.
     */
    private boolean isOpSkiped = false;
    private boolean isEdSkiped = false;
    private RelativeLayout adPlace;
    private ImageView adClose;
    private TextView countdownText;
    private View countdownView;
    private boolean mEpShowing = false;
    /**
     * Sections as they were before mergeSections; null when no merge happened.
     */
    private VideoSection[] originalSections;

    /**
     * Inflates the layout and binds every view and listener again. It runs from doCreate and after
     * each play-info load (loadVideoInfo, playNext), so all view fields are replaced and the
     * per-episode flags reset. Because firstBuffer is set true just below, the parse-monitor
     * branch runs on every call and starts a new VideoParseMonitorThread.
     */
    private void initLayout() {
        firstBuffer = true;
        playtime = System.currentTimeMillis();
        isOpSkiped = false;
        isEdSkiped = false;
        setContentView(R.layout.activity_ijk_player);
        adPlace =(RelativeLayout) findViewById(R.id.ad_place);
        adCover = (RelativeLayout) findViewById(R.id.ad_cover);
        adClose = (ImageView) findViewById(R.id.ad_close);
        mOverlayHeader = findViewById(R.id.player_overlay_header);
        mOverlay = findViewById(R.id.player_overlay);
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        epContainer = findViewById(R.id.epContainer);
        epContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epContainer.setVisibility(View.GONE);
            }
        });
        epContainer.setVisibility(View.GONE);
        epLayout = (GridLayout) findViewById(R.id.epLayout);
        epBtn = (TextView) findViewById(R.id.epBtn);
        findViewById(R.id.closeEp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epContainer.setVisibility(View.GONE);
            }
        });
        lockOverlay = findViewById(R.id.lockon_overlay);
        lockOverlay.setVisibility(View.GONE);
        // Tapping either half of the lock overlay unlocks the screen and hides the lock controls.
        lockOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked == true) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    lockOverlay.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
                }
            }
        });
        lockOverlayRight = findViewById(R.id.lockon_overlay_right);
        lockOverlayRight.setVisibility(View.GONE);
        lockOverlayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked == true) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    lockOverlay.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
                }
            }
        });
        opSpot = findViewById(R.id.opSpot);
        opSpot.setVisibility(View.GONE);
        opBtn = findViewById(R.id.opBtn);
        opBtn.setVisibility(View.GONE);
        tipOverlay = findViewById(R.id.tipOverlay);
        closeTip = (ImageView) findViewById(R.id.closeTip);
        tip = (TextView) findViewById(R.id.skipText);
        tipOverlay.setVisibility(View.GONE);
        closeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipOverlay.setVisibility(View.GONE);
            }
        });
        loadingOverlay = findViewById(R.id.loadingOverlay);
        final TextView loadingtiptext =(TextView) findViewById(R.id.loadingTipText);
        // A frame animation started before its view is attached may not run, so start is posted
        // 100 ms later.
        final AnimationDrawable animation=(AnimationDrawable)getResources().getDrawable(R.drawable.player_anime_loading);
        ImageView dance = (ImageView)loadingOverlay.findViewById(R.id.dancePudding);
        dance.setImageDrawable(animation);
        dance.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        },100);
        PlayerTipDao playerTipDao = new PlayerTipDao(this);
        // Picks the loading tip for the current time in seconds; without one the layout's own text
        // stays.
        PlayerTip playerTip =playerTipDao.getForTime(System.currentTimeMillis() / 1000);
        if(playerTip!=null){
            Log.d("PlayerTipLog","Tip:" + playerTip.getMsg());
            loadingtiptext.setText(playerTip.getMsg());
            loadingtiptext.setTextColor(getResources().getColor(R.color.LightGray));
        }
        loadingCon = (LinearLayout) findViewById(R.id.LoadingCon);
        if(firstBuffer){
            TextView t = getPlayTipTextView();
            t.setText("开始解析视频...");
            // The monitor thread gets the episode id and count; buffering start and the first
            // buffering updates interrupt it.
            videoParseMonitorThread = new VideoParseMonitorThread(this,episodeId,epCount);
            videoParseMonitorThread.start();
            loadingCon.addView(t);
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
        progressContainer = findViewById(R.id.progressOverlay);
        soundBar = (VerticalSeekbar) findViewById(R.id.soundBar);
        brightBar = (VerticalSeekbar) findViewById(R.id.brightnessBar);
        soundOverlay.setVisibility(View.GONE);
        brightOverlay.setVisibility(View.GONE);
        soundBar.setMax(100);
        brightBar.setMax(80);
        lockProgressBar = findViewById(R.id.lock_progress_overlay);
        lockProgressSeekbar = (SeekBar) findViewById(R.id.lock_bar);
        lockProgressText = (TextView) findViewById(R.id.lock_text);
        lockProgressBar.setVisibility(View.GONE);
        playButton = findViewById(R.id.play);
        playButton.setSelected(true);
        mTime = (TextView) findViewById(R.id.player_overlay_time);
        mLength = (TextView) findViewById(R.id.player_overlay_length);
        mInfo = (TextView) findViewById(R.id.player_overlay_info);
        mInfoContainer = (LinearLayout) findViewById(R.id.player_overlay_info_container);
        mLoadingIndicator = (ProgressBar) findViewById(R.id.loading_progress_bar);
        qualityText = (TextView) findViewById(R.id.QualityText);
        qualityContainer = (ViewGroup) findViewById(R.id.QualityContainer);
        sourceText = (TextView) findViewById(R.id.SourceText);
        sourceContainer = (ViewGroup) findViewById(R.id.SourceContainer);
        sourceQualityContainer = findViewById(R.id.sourcequalityContainer);
        sourceQualityContainer.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.progressText);
        progressSkip = (TextView) findViewById(R.id.progressSkip);
        playNext = (ImageView) findViewById(R.id.playNext);
        operateTips = (ImageView) findViewById(R.id.operation_tips);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Shows the volume as a percentage: current 6 of max 15 gives 40.
        soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);
        gestureDetector = new GestureDetector(this, new GestureControlListener());
        networkStatus = (ImageView) findViewById(R.id.NetworkStatus);
        batteryStatusIcon = (ImageView) findViewById(R.id.BatteryStatusIcon);
        timeIndicator = (TextView) findViewById(R.id.TimeIndicator);
        nextPopView = findViewById(R.id.next_popup_overlay);
        wifiPopView = findViewById(R.id.wifi_overlay);
        nextPopView.setVisibility(View.GONE);
        wifiPopView.setVisibility(View.GONE);

        playersure = (ImageView) findViewById(R.id.player_sure);
        // Next-episode confirmation: local playback uses the downloaded next episode when there is
        // one, otherwise it loads that episode online.
        playersure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "ep.next");
                if (playLocalFile) {
                    VideoTaskInfo info = videoTaskInfoSparseArray.get(epNumber + 1);
                    if (info != null) {
                        selectLocalEp(info);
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
                if (nextPopView.getVisibility() == View.VISIBLE) {
                    nextPopView.setVisibility(View.GONE);
                }
            }
        });
        wifisure = (ImageView) findViewById(R.id.wifi_sure);
        // Accepting mobile data sets isWifiAllowed, so playVideo skips the Wi-Fi check for the
        // rest of this screen.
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

        // The episode picker is hidden for local playback without local task info and whenever the
        // episode count is unknown.
        if (("local".equals(source) && (localVideoTaskInfoList == null || localVideoTaskInfoList.getLocalInfos() == null)) || epCount == 0) {
            epBtn.setVisibility(View.GONE);
            epContainer.setVisibility(View.GONE);
        }
        // The next button appears only for episodes 1 to epCount - 1.
        if (epNumber > 0 && epNumber < epCount) {
            playNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextPop();
                }
            });
            playNext.setVisibility(View.VISIBLE);
        } else {
            playNext.setVisibility(View.GONE);
        }
        epBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mEpShowing; toggleEpContainer then shows or hides the list from it.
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
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    TrackUtil.trackEvent(pv, "pause");
                    showAd();
                    pause(true);
                } else {
                    TrackUtil.trackEvent(pv, "play");
                    play(true);
                }
            }
        });
        lockBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlocking sets mShowing false first so showOverlay takes its show branch and
                // makes the controls visible again.
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    mShowing = false;
                    lockProgressBar.setVisibility(View.GONE);
                    showOverlay();
                } else {
                    lockBtn.setSelected(true);
                    handler.removeMessages(MSG_FADE_OUT);
                    handler.removeMessages(MSG_HIDE_NAV);
                    hideOverlay(false);
                    mLocked = true;
                    TrackUtil.trackEvent(pv, "screen.lock");
                }
            }
        });
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mVideoView = (VideoView) mSurface;
        mVideoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // With the hide-navigation flag on its own, the real screen size is used.
                if (i == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    changeSurfaceSize(true);
                } else {
                    changeSurfaceSize(false);
                }
            }
        });
        // While ads are playing (adPlayed false), completion moves on to the next ad or to the
        // content; after that it ends the section.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (adPlayed) {
                    endReached();
                } else {
                    playAd();
                }
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.d(TAG, "msg:" + what);
                switch (what) {
                    // Buffering start: on the first buffering it adds status lines and stops the
                    // parse monitor. It then arms a smoothness check VIDEO_LOAD_TIME_OUT ms later,
                    // remembers the position, and notes the start time that the next load or lag
                    // record measures from.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Log.e("####", "MEDIA_INFO_BUFFERING_START");
                        if (mp.isPlaying()) {
                            hideLoadingTips();
                            hideOverlay(false);
                        }
                        firstLoad = false;
                        if (firstBuffer) {
                            TextView t = getPlayTipTextView();
                            t.setText("视频解析成功.");
                            loadingCon.addView(t);
                            t = getPlayTipTextView();
                            t.setText("开始准备播放...");
                            loadingCon.addView(t);
                            t = getPlayTipTextView();
                            t.setText("开始缓冲");
                            loadingCon.addView(t);
                            if (videoParseMonitorThread != null) {
                                videoParseMonitorThread.interrupt();
                            }
                        }
                        handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
                        handler.removeMessages(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS, IJKPlayerActivity.this), VIDEO_LOAD_TIME_OUT);
                        videoPlaySmoothnessCheckPoint = mp.getCurrentPosition();
                        startBufferTime = System.currentTimeMillis();
                        showLoadingTips();
                        break;
                    // Buffering end: right after a load it records a load duration; after a user
                    // seek it records a load duration as well; otherwise it records a lag.
                    // Playback then resumes, and on the first buffering danmaku starts and the
                    // loading overlay goes away.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.e("####", "MEDIA_INFO_BUFFERING_END");
                        if (isInitLoding) {
                            isInitLoding = false;
                            addPlayerReportLoadDuration();
                        } else if (isModifyProgress) {
                            addPlayerReportLoadDuration();
                            isModifyProgress = false;
                        } else {
                            addPlayerReportLag();
                        }

                        handler.removeMessages(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS);
                        play(true);
                        if (firstBuffer) {
                            firstBuffer = false;
                            initDanmaku();
                            loadingOverlay.setVisibility(View.GONE);
                        }
                        break;
                    // Rendering start hides the loading views and records a load duration.
                    // addPlayerReportLoadDuration sets startBufferTime to -1, so a second record
                    // for the same start is skipped. The case falls through into default, which
                    // only logs.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Log.e("####", "MEDIA_INFO_VIDEO_RENDERING_START");
                        loadingOverlay.setVisibility(View.GONE);
                        mInfoContainer.setVisibility(View.GONE);
                        addPlayerReportLoadDuration();

                    default:
                        Log.d(TAG, "msg:" + what);
                        break;
                }
                // Every info event brings the play button in line with the player state.
                updateOverlayPausePlay();
                return true;
            }
        });

        mVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                Log.d(TAG, "onBufferingUpdate" + percent);
                if (downloadSpeed == 0) {
                    downloadSpeed = 10f;
                }
                // While the loading overlay shows more than one status line, the last line is
                // rewritten with the buffering percentage.
                if (firstBuffer && loadingOverlay.getVisibility() == RelativeLayout.VISIBLE && loadingCon.getChildCount() > 1) {
                    if (loadingCon.getChildAt(loadingCon.getChildCount() - 1) instanceof TextView) {
                        ((TextView) loadingCon.getChildAt(loadingCon.getChildCount() - 1)).setText("缓冲进度" + percent + "%");
                        Log.e("####", "缓冲进度" + percent + "%");
                    }
                }
                String speedText = "";
                if (!playLocalFile) {
                    speedText = Float.toString(downloadSpeed) + " kb/s ";
                }
                mInfo.setText("正在努力加载> < " + speedText + percent + "%");
                // initDanmaku does nothing after its first run, so repeating this call on every
                // update of the first buffering has no further effect.
                if (firstBuffer) {
                    mInfoContainer.setVisibility(View.GONE);
                    initDanmaku();
                    loadingOverlay.setVisibility(View.GONE);
                    if (videoParseMonitorThread != null) {
                        videoParseMonitorThread.interrupt();
                    }
                }
            }
        });
        // Every completed seek restarts playback, including the seeks made just after a pause in
        // loadVideo, onError and mSeekListener.
        mVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                mp.start();
            }
        });
        // Local files only get a toast. For online playback the position inside the current
        // section is worked out first: overall progress 420 000 with an earlier section of 300 s
        // gives 120 000 in section 1.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("####", "onError:" + what);
                if (playLocalFile) {
                    Toast.makeText(getApplicationContext(), "本地视频文件已损坏~", Toast.LENGTH_LONG).show();
                } else {
                    videoStartTime = mSeekbar.getProgress();
                    for (int i = 0; i < currentSectionIndex && i < videoPlayInfo.getSections().length; i++) {
                        videoStartTime -= (long) (videoPlayInfo.getSections()[i].getDuration() * 1000.0);
                    }
                    // First stage of error recovery: reopen the same section URL and seek to the
                    // position within that section. retryPlayTime is reset once this budget is
                    // used up.
                    if (retryPlayTime < RETRY_LIMIT && currentSectionIndex < videoPlayInfo.getSections().length) {
                        VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];
                        setVideoPath(section.getVideoUrl(), section.getHeaders());
                        mVideoView.seekTo((int) videoStartTime);
                        retryPlayTime++;
                    } else {
                        // Second stage: the reopen budget is reset, failure code 1 is recorded and
                        // the error text is chosen from `what`. With the fetch budget used up, the
                        // source is counted as failing for this episode and the screen closes.
                        // Otherwise fresh play info is fetched and playback restarts at the same
                        // section.
                        retryPlayTime = 0;
                        addPlayerReportFail(1);
                        uploadEventTrackPlayLog();
                        int messageId;
                        if (what == 200) {
                            messageId = getResources().getIdentifier("VideoView_error_text_invalid_progressive_playback", "string", getPackageName());
                        } else {
                            messageId = getResources().getIdentifier("VideoView_error_text_unknown", "string", getPackageName());
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(animeId).append(",").append(epNumber).append("话");
                        YukiLogger.log("Play", "发生播放错误,错误代码是" + messageId + "," + sb.toString());
                        if (retryTime >= RETRY_LIMIT) {
                            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG).show();
                            // 尝试替换视频源，禁止原视频源 5 分钟
                            Integer currentCount = (Integer)CacheUtil.readCache("forbidden.source." + episodeId + "." + source, 5 * 60 * 1000L);
                            // The first failure within the 5-minute cache window stores 1; later
                            // ones add 1 to the stored count.
                            if (currentCount == null) {
                                CacheUtil.saveData("forbidden.source." + episodeId + "." + source, 1);
                            } else {
                                CacheUtil.saveData("forbidden.source." + episodeId + "." + source, currentCount + 1);
                            }
                            finish();
                        } else {

                            retryTime++;
                            uploadEventTrackPlayLog();
                            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, IJKPlayerActivity.this.qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                                @Override
                                protected void onApiSuccess(VideoPlayInfo v) {
                                    videoPlayInfo = v;
                                    mergeSections();
                                    // Keeps the failing section for initVideo, then seeks to the
                                    // overall seekbar position.
                                    retryCurrentPlaySectionIndex = currentSectionIndex;
                                    initVideo();
                                    mVideoView.seekTo(mSeekbar.getProgress());
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {
                                    addPlayerReportFail(2);
                                    Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });

                        }
                    }
                }
                return true;
            }
        });
        mSurfaceHolder = mSurface.getHolder();
        // Sets a 32-bit RGBX pixel format for the surface.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);
        findViewById(R.id.backText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The original page link opens the web player with the same play info, episode and title,
        // then closes this screen.
        if (!TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                    Intent intent = new Intent(getApplicationContext(), WebVideoActivity.class);
                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                    intent.putExtra("episodeId",episodeId);
                    intent.putExtra("title",title);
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
        // Scrolls the episode list after layout, once the ScrollView has a size.
        epContainer.post(new Runnable() {
            @Override
            public void run() {
                ((ScrollView)findViewById(R.id.scrollEp)).scrollTo(0, 800);
            }
        });

    }

    @NonNull
    private TextView getPlayTipTextView() {
        TextView t = new TextView(getApplicationContext());
        t.setTextColor(getResources().getColor(R.color.Gray));
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.SmallFontSize));
        return t;
    }

    /**
     * Makes one more play-info fetch while the budget allows it. On success isRetrying is set so
     * the script result is written into currentSectionIndex and that section plays directly; a
     * failed fetch closes the screen. Past the budget it logs, shows a toast and closes. The
     * pending parse timeout is removed before retrying.
     */
    private void retryVideoParse() {
        if (retryTime < RETRY_LIMIT) {
            handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
            retryTime++;
            uploadEventTrackPlayLog();
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    videoPlayInfo = v;
                    mergeSections();
                    isRetrying = true;
                    initVideo();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    finish();

                }
            });
        } else {
            YukiLogger.log("Play", "发生播放错误.");
            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Runs once per layout because of initDanmakuInvoked; a change of source, quality or episode
     * clears that flag. It starts the snippet loop, binds the danmaku views, adds the emotion
     * fragment when it is missing and reads the saved show setting. It is synchronized because
     * both buffering callbacks may call it.
     */
    private synchronized void initDanmaku() {
        if (!initDanmakuInvoked) {
            isDanmukuTipRead = DanmukuTipHelper.isDanmukuTipRead();
            handler.sendMessage(handler.obtainMessage(MSG_CHECK_SNIPPET, this));
            initDanmakuInvoked = true;
            danmukuLoaded = false;
            simpleDanmukuView = (SimpleDanmukuView) findViewById(R.id.danmakuView);
            simpleDanmukuView.start();
            toggleDanmukuBtn = (ImageView) findViewById(R.id.toggleDanmakuBtn);
            writeDanmukuBtn = (ImageView) findViewById(R.id.writeDanmakuBtn);
            danmukuTip = (ImageView) findViewById(R.id.danmukuTip);
            danmukuEditView = findViewById(R.id.danmakuEditView);
            danmukuEditView.setVisibility(View.GONE);
            danmukuEdit = (EditText) danmukuEditView.findViewById(R.id.danmaku_input);
            emotionBtn = (ImageView) danmukuEditView.findViewById(R.id.emotionButton);
            sendDanmukuBtn = (ImageView) danmukuEditView.findViewById(R.id.danmaku_send_btn);
            emotionFragment = (FrameLayout) findViewById(R.id.emotionFragment);
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = fm.findFragmentById(R.id.emotionFragment);
            if (f == null) {
                // The fragment is added only while the activity is not destroyed: on API 18 and
                // later through isDestroyed(), below that through the destroyed field set in
                // onDestroy. commitAllowingStateLoss lets the commit run after state was saved.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (!this.isDestroyed()) {
                        f = EmotionPagerFragment.newInstance(this);
                        fm.beginTransaction().replace(R.id.emotionFragment, f).commitAllowingStateLoss();
                    }
                } else {
                    if (!destroyed) {
                        f = EmotionPagerFragment.newInstance(this);
                        fm.beginTransaction().replace(R.id.emotionFragment, f).commitAllowingStateLoss();
                    }
                }
            }
            danmukuEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            danmukuLoginPopup = findViewById(R.id.danmaku_login_popup_overlay);
            danmukuLoginSureBtn = (ImageView) findViewById(R.id.danmaku_login_sure);
            danmukuLoginSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    danmukuLoginPopup.setVisibility(View.GONE);
                    play();
                }
            });
            simpleDanmukuView.setDanmukuBehindUIWidgets();
            emotionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emotionFragment.getVisibility() == View.GONE) {
                        showEmotionView();
                    } else {
                        emotionBtn.setSelected(false);
                        emotionFragment.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(danmukuEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            sendDanmukuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "danmu.post_post_click");
                    if (!TextUtils.isEmpty(danmukuEdit.getText().toString())) {
                        final String content = danmukuEdit.getText().toString();
                        // Sends the text at the current whole second (seekbar ms / 1000). On
                        // success a local copy is added 2 s after the view's current time, and
                        // only when a user is logged in. The toast and closing the input happen as
                        // soon as the request goes out, not when the reply comes.
                        danmukuAPI.sendDanmukuForEp(episodeId, content, mSeekbar.getProgress() / 1000, new BaseApiListener<Danmuku>() {
                            @Override
                            protected void onApiSuccess(Danmuku danmaku) {
                                TrackUtil.trackEvent(pv, "danmu.post_post_success");
                                final User currentUser = DataReader.getInstance().getCurrentUser();
                                if (currentUser != null) {
                                    Danmuku danmukuShow = new Danmuku();
                                    danmukuShow.setContent(content);
                                    danmukuShow.setTimePoint(simpleDanmukuView.getTime() + 2);
                                    danmukuShow.setUser(currentUser);
                                    simpleDanmukuView.addDanmuku(danmukuShow);
                                }
                                danmukuEdit.setText("");
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                TrackUtil.trackEvent(pv, "danmu.post_post_fail");
                                Toast.makeText(getApplicationContext(), "发送弹幕失败了", Toast.LENGTH_SHORT).show();
                                play();
                                danmukuEditView.setVisibility(View.GONE);
                                emotionFragment.setVisibility(View.GONE);
                                emotionBtn.setSelected(false);
                                danmukuEdit.setText("");
                            }
                        });
                        Toast.makeText(getApplicationContext(), "弹幕已发送!", Toast.LENGTH_SHORT).show();
                        // After 200 ms the keyboard is toggled away, playback resumes and the
                        // input and emotion panel close.
                        danmukuEditView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                                            play();
                                                            danmukuEditView.setVisibility(View.GONE);
                                                            emotionFragment.setVisibility(View.GONE);
                                                            emotionBtn.setSelected(false);
                                                        }
                                                    }
                                , 200);
                    } else {
                        TrackUtil.trackEvent(pv, "danmu.post_post_fail_empty");
                        Toast.makeText(getApplicationContext(), "不能发送空弹幕", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            writeDanmukuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "danmu.post_start");
                    pause();
                    // The first time, the notice must be accepted before the input opens;
                    // acceptance is stored through DanmukuTipHelper so it shows only once.
                    if (!isDanmukuTipRead) {
                        try {
                            danmukuTip.setImageResource(R.drawable.danmuku_tip);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        danmukuTipAgreeButton = (TextButtonView) findViewById(R.id.danmukuTipAgreeButton);
                        danmukuTipLayout = findViewById(R.id.danmukuTipLayout);
                        danmukuTipLayout.setVisibility(View.VISIBLE);
                        danmukuTipAgreeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isDanmukuTipRead = true;
                            DanmukuTipHelper.setIsDanmukuTipRead(true);
                            danmukuTipLayout.setVisibility(View.GONE);
                            showDanmukuInputView();
                            }
                        });
                    } else {
                        showDanmukuInputView();
                    }
                }
            });
            toggleDanmukuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDanmukuShow) {
                        TrackUtil.trackEvent(pv, "danmu.hide");
                        setDanmakuShowConfig(false);
                        Toast.makeText(getApplicationContext(), "弹幕已经关闭", Toast.LENGTH_SHORT).show();
                        toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                    } else {
                        TrackUtil.trackEvent(pv, "danmu.show");
                        setDanmakuShowConfig(true);
                        Toast.makeText(getApplicationContext(), "弹幕已经打开", Toast.LENGTH_SHORT).show();
                        toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));
                    }
                }
            });
            // Saved on/off setting; a missing or null record means comments stay hidden.
            CachedData data = CachedData.readFromDatabase("Danmuku.video.show");
            if (data != null && data.getData() != null) {
                Boolean b = (Boolean) data.getData();
                if (b) {
                    isDanmukuShow = true;
                } else {
                    isDanmukuShow = false;
                }
            } else {
                isDanmukuShow = false;
            }
            // Shown: load every page from offset 0. In both branches the button image is set 300
            // ms later.
            if (isDanmukuShow) {
                loadDanmuku(0);
                simpleDanmukuView.setVisibility(View.VISIBLE);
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
    }

    /**
     * Opens the comment input, or the login popup when no user is logged in. Focus is requested
     * first and the keyboard is toggled 200 ms later.
     */
    private void showDanmukuInputView() {
        hideOverlay(true);
        if (DataReader.getInstance().getCurrentUser() == null) {
            danmukuLoginPopup.setVisibility(View.VISIBLE);
        } else {
            danmukuEditView.setVisibility(View.VISIBLE);
            danmukuEdit.setFocusable(true);
            danmukuEdit.requestFocus();
            danmukuEditView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
        }
    }

    /**
     * Loads comments in pages of 500. Each non-empty page asks for the next one at offset + 500,
     * and an empty or null page starts the update ticks. With 1 200 comments the requests go to
     * offsets 0, 500, 1000 and 1500, and the last one comes back empty. A failure ends the paging
     * without ticks. danmukuLoaded is set at the start, so turning comments on later does not
     * request them again.
     */
    private void loadDanmuku(final int offset) {
        danmukuLoaded = true;
        danmukuAPI.findDanmukuByEpId(episodeId, offset, 500, new BaseApiListener<Danmuku[]>() {
            @Override
            protected void onApiSuccess(Danmuku[] danmukus) {
                if (danmukus != null && danmukus.length > 0) {
                    simpleDanmukuView.addDanmukus(danmukus);
                    loadDanmuku(offset + 500);
                } else {
                    simpleDanmukuView.setDanmukuBehindUIWidgets();
                    handler.sendMessage(handler.obtainMessage(MSG_DANMAKU_UPDATE, IJKPlayerActivity.this));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {}
        });
    }

    /**
     * Shows or hides comments and stores the choice under "Danmuku.video.show". Showing asks for a
     * reload only if nothing was loaded yet and starts the ticks; hiding removes pending reload
     * and tick messages.
     */
    private void setDanmakuShowConfig(boolean show) {
        if (show) {
            isDanmukuShow = true;
            simpleDanmukuView.setVisibility(View.VISIBLE);
            if (!danmukuLoaded) {
                handler.sendMessage(handler.obtainMessage(MSG_RELOAD_DANMAKU, this));
            }
            handler.sendMessage(handler.obtainMessage(MSG_DANMAKU_UPDATE, this));
            CachedData cachedData = new CachedData();
            cachedData.setData(true);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Danmuku.video.show");
        } else {
            isDanmukuShow = false;
            simpleDanmukuView.setVisibility(View.GONE);
            handler.removeMessages(MSG_RELOAD_DANMAKU);
            handler.removeMessages(MSG_DANMAKU_UPDATE);
            CachedData cachedData = new CachedData();
            cachedData.setData(false);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Danmuku.video.show");
        }
    }

    /**
     * Shows the gesture help once. Later opens find the stored flag and skip it. On that first run
     * a default "false" danmaku setting is also written through CacheUtil when none exists.
     */
    private void initGestureTips() {
        CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.Gesture.Tips");
        if (cachedData == null || !(Boolean) cachedData.getData()) {
            operateTips.setVisibility(View.VISIBLE);
            operateTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateTips.setVisibility(View.GONE);
                }
            });
            if (CacheUtil.readCache("Danmuku.video.show", -1L) == null) {
                CacheUtil.saveData("Danmuku.video.show", false);
            }
            CachedData saveData = new CachedData();
            saveData.setData(true);
            saveData.setUpdatedAt(System.currentTimeMillis());
            saveData.save(DataMgr.getInstance(), "VideoPlayer.Gesture.Tips");
        }
    }

    /**
     * Collects this anime's download tasks by episode number, then builds one tile per episode in
     * a four-column grid. The panel width is 4×50 dp + 6×6 dp + 2×12 dp = 260 dp. Downloaded
     * episodes show a flag and play locally; the others load online.
     */
    private void initEpContainer() {
        List<VideoTaskInfo> videoDownloadTaskInfos = VideoDownloadMgr.getInstance(this).getAllTaskInfos();
        for (VideoTaskInfo videoDownloadTaskInfo : videoDownloadTaskInfos) {
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                videoTaskInfoSparseArray.put(videoDownloadTaskInfo.getEpNumber(), videoDownloadTaskInfo);
            }
        }
        if (epCount > 0) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) epContainer.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(this, 50) * 4 + DensityUtil.dip2px(this, 6) * 6 + DensityUtil.dip2px(this, 12) * 2;

            for (int i = 1; i <= epCount; i++) {
                final int index = i;

                final View epview = getLayoutInflater().inflate(R.layout.element_ep_player, null);
                int epWidth = DensityUtil.dip2px(this, 50);
                int epHeight = (int) (epWidth * 0.6);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = epWidth;
                lp.height = epHeight;
                // Column edges: tile 5 (5 % 4 = 1) starts a row and gets no left margin, tile 8 (8
                // % 4 = 0) ends one and gets no right margin.
                if (i % 4 == 1) { // first
                    lp.setMargins(0, DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                } else if (i % 4 == 0) { // last
                    lp.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), 0, DensityUtil.dip2px(this, 6));
                } else {
                    lp.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                }
                epview.setLayoutParams(lp);
                ((TextView) epview.findViewById(R.id.ep)).setTextSize(14);
                ((TextView) epview.findViewById(R.id.ep)).setText(String.valueOf(i));
                epLayout.addView(epview);
                if (videoTaskInfoSparseArray.get(i) != null) {
                    epview.findViewById(R.id.flag).setVisibility(View.VISIBLE);
                    final VideoTaskInfo info = videoTaskInfoSparseArray.get(i);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag)).setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            selectLocalEp(info);
                        }
                    });
                } else {
                    epview.findViewById(R.id.flag).setVisibility(View.GONE);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag)).setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            TrackUtil.trackEvent(pv, "ep.change");
                            selectEp(index);
                        }
                    });
                }
            }
        }
    }

    private void highlightEp(final int ep) {
        // Tiles were added from episode 1, so episode n is child n - 1; episode 0 or an empty grid
        // marks nothing.
        if(epLayout.getChildCount()>0&&ep>0&&epLayout.getChildAt(ep-1) != null) {
            TextView epText = (TextView) epLayout.getChildAt(ep - 1).findViewById(R.id.ep);
            epText.setBackgroundColor(getResources().getColor(R.color.Orange));
            epText.post(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) epLayout.getChildAt(ep-1).findViewById(R.id.flag)).setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                }
            });
        }
    }

    /**
     * Opening the list closes the quality panel and, 100 ms later, scrolls near the current
     * episode: y = (epNumber / 3) × 0.6 × 70 dp, so episode 10 scrolls 3 × 42 dp down.
     */
    private void toggleEpContainer() {
        if (mEpShowing) {
            epContainer.setVisibility(View.VISIBLE);
            sourceQualityContainer.setVisibility(View.GONE);
            findViewById(R.id.epBtn).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int epWidth = DensityUtil.dip2px(IJKPlayerActivity.this, 70);
                    int epHeight = (int) (epWidth * 0.6);
                    int y = (epNumber / 3) * epHeight;
                    ((ScrollView) findViewById(R.id.scrollEp)).smoothScrollTo(0, y);
                }
            }, 100);
        } else {
            epContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the source and quality picker. It stays hidden for local files and when the play info
     * has no quality. With && binding tighter than ||, it shows when there is more than one
     * quality with a current one, or when the episode, its videos or a second video is missing; in
     * every other case it is hidden.
     */
    private void initPopView() {
        if (playLocalFile) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else {
            if (videoPlayInfo.getQuality() == null) {
                findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
            } else if (videoPlayInfo.getAvailableQualities() != null && videoPlayInfo.getAvailableQualities().length > 1 && videoPlayInfo.getQuality() != null
                    || currentEp == null || currentEp.getVideos() == null || currentEp.getVideos().length <= 1) {
                findViewById(R.id.qualitySourceTextContainer).setVisibility(View.VISIBLE);
                if (currentEp != null && currentEp.getVideos() != null) {
                    for (final Video video : currentEp.getVideos()) {
                        final TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                        qualityItem.setText(video.getSourceWording());
                        // The entry whose wording matches the current source is highlighted and
                        // becomes currentSelectVideo.
                        if (video.getSourceWording() != null && video.getSourceWording().equals(currentSourceWording)) {
                            currentSelectVideo = video;
                            qualityItem.setTextColor(getResources().getColor(R.color.Orange));
                        }
                        qualityItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switching source saves progress, posts the report and reloads
                                // play info for the chosen video; loadVideoInfo takes its id from
                                // currentSelectVideo.
                                currentSourceWording = qualityItem.getText().toString();
                                currentSelectVideo = video;
                                initDanmakuInvoked = false;
                                recordPlayProgress();
                                uploadEventTrackPlayLog();
                                loadVideoInfo();
                                TrackUtil.trackEvent(pv, "source.change");
                            }
                        });
                        sourceContainer.addView(qualityItem);
                    }
                }
                if (videoPlayInfo.getAvailableQualities() != null) {
                    for (final VideoQuality quality : videoPlayInfo.getAvailableQualities()) {
                        final TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                        qualityItem.setText(quality.getDescription());
                        qualityItem.setTag(quality);
                        qualityItem.setOnClickListener(menuClick);
                        // The current quality is highlighted; menuClick handles a choice.
                        qualityItem.setTextColor(getResources().getColor(quality.getType() == videoPlayInfo.getQuality().getType() ? R.color.Orange : R.color.White));
                        qualityContainer.addView(qualityItem);
                    }
                }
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
                qualityText.setText(videoPlayInfo.getQuality().getDescription());
                sourceText.setText(currentSourceWording);
            } else {
                findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
            }
        }
    }

    private boolean isWifiAllowed = false;
    private VideoAd currentAd;
    private int beforeScrollPosition = 0;
    private boolean adPlayed = false;
    /**
     * adDuration is the sum of the ad sections' durations in seconds; playAdDuration is the
     * seconds of ads already finished; currentAdIndex points at the ad now playing.
     */
    int adDuration = 0;
    private int currentAdIndex = 0;
    private int playAdDuration = 0;
    private Handler countdownHandler = new Handler();
    /**
     * Remaining ad time = total ad seconds - finished ads - current ad position. With ads of 15 s
     * and 30 s and the second one 10 s in: 45 - 15 - 10 = 20. It re-posts every second until
     * playAd or onDestroy removes it.
     */
    private Runnable coundownRunnable = new Runnable() {
        @Override
        public void run() {
            int adProgress = mVideoView.getCurrentPosition() / 1000;
            countdownText.setText("离广告结束还有" + (adDuration - playAdDuration - adProgress) + "秒");
            countdownHandler.postDelayed(coundownRunnable, 1000);
        }
    };
    /**
     * Adds up the ad durations only while adDuration is still 0 or less. With no ads adPlayed
     * becomes true, so playSection goes straight to the content.
     */
    private void loadAd(){
        if (adDuration <= 0) {
            if (videoPlayInfo != null && videoPlayInfo.getVideoAds() != null && videoPlayInfo.getVideoAds().length > 0) {
                for(VideoAd ad : videoPlayInfo.getVideoAds()){
                    adDuration+=ad.getSection().getDuration();
                }
            } else {
                adPlayed = true;
            }
        }
    }

    /**
     * The first call (no ad yet, index 0) starts ad 0 and the countdown. Each later call, made on
     * ad completion, adds the finished ad's seconds and starts the next ad. After the last ad it
     * stops the countdown, marks ads played, plays the section and returns true; false tells
     * playSection an ad is playing instead.
     */
    private boolean playAd() {
        if((currentAd==null&&currentAdIndex==0)){
            pauseVideo();
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoPath(currentAd.getSection().getVideoUrl(), currentAd.getSection().getHeaders());
            playVideo();
            countdownHandler.postDelayed(coundownRunnable, 1000);
            countdownText.setText("离广告结束还有"+adDuration+"秒");
            countdownView.setVisibility(View.VISIBLE);
        }else {
            if(currentAdIndex+1<videoPlayInfo.getVideoAds().length){
                pauseVideo();
                playAdDuration+=currentAd.getSection().getDuration();
                ++currentAdIndex;
                currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
                setVideoPath(currentAd.getSection().getVideoUrl(), currentAd.getSection().getHeaders());
                playVideo();
            }else {
                countdownHandler.removeCallbacks(coundownRunnable);
                countdownView.setVisibility(View.GONE);
                adPlayed = true;
                playSection();
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the headers into one "key:value\r\n" string under the "headers" key: {Referer: x}
     * becomes "Referer:x\r\n". For one particular source name the buffer size goes with quality,
     * halving at each lower type from 8388608 at type 4 to 1048576 at type 1, with 4194304 for any
     * other type. startBufferTime restarts the load-time measure.
     */
    private void setVideoPath(String url, Map<String, String> headers) {
        HashMap<String, String> map = new HashMap<>();
        String realHeaders = "";
        if (headers != null && headers.keySet() != null) {
            for (String key : headers.keySet()) {
                realHeaders += key + ":" + headers.get(key) + "\r\n";
            }
            map.put("headers", realHeaders);
            mVideoView.setHttpHeaders(map);
        }
        if (videoPlayInfo != null && source != null && source.equalsIgnoreCase("布丁")) {
            VideoQuality videoQuality = videoPlayInfo.getQuality();
            long bufferSize;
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
        startBufferTime = System.currentTimeMillis();
        mVideoView.setVideoPath(url);
    }

    /**
     * Asks before opening the ad page. Dismissing the dialog in any way resumes the video if it is
     * not playing.
     */
    private void popAdDialog() {
        if (mVideoView.isPlaying()) {
            pauseVideo();
        }
        adDialog = new AlertDialog.Builder(this)
                .setTitle("确认离开播放页面")
                .setMessage("确定要跳转到广告页面吗")
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                YukiApplication.getInstance().openUrl(currentAd.getUrl());
                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                adDialog.dismiss();
                            }
                        }
                )
                .create();
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!mVideoView.isPlaying()) {
                        playVideo();
                    }
                }
            }
        );
        adDialog.show();
    }

    /**
     * Resolves missing section data one step at a time, then plays. First, a section without a URL
     * but with a parse host and script goes to parseVideo, whose result calls initVideo again.
     * Next, with several sections, one with a URL but no duration is prepared to read its
     * duration, and onPrepared calls initVideo again. When neither is left, it places
     * videoStartTime in a section and calls playSection.
     */
    private void initVideo() {
        videoInited = false;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (TextUtils.isEmpty(videoPlayInfo.getSections()[i].getVideoUrl()) && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseHost()) && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseScript())) {
                    currentParseSectionIndex = i;
                    parseVideo(videoPlayInfo.getSections()[i].getDirectParseHost(), videoPlayInfo.getSections()[i].getDirectParseScript());
                    return;
                }
            }
        }
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 1) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                VideoSection section = videoPlayInfo.getSections()[i];
                if (!TextUtils.isEmpty(section.getVideoUrl()) && section.getDuration() <= 0) {
                    currentParseSectionIndex = i;
                    pauseVideo();
                    setVideoPath(section.getVideoUrl(), section.getHeaders());
                    mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            // videoInited guards against a prepare that arrives after
                            // initialisation has finished.
                            if (!videoInited && mVideoView != null && videoPlayInfo != null && videoPlayInfo.getSections() != null && currentParseSectionIndex >= 0 && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                                videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(mVideoView.getDuration() / 1000.0);
                                mVideoView.pause();
                                initVideo();
                                if(firstBuffer) {
                                    TextView t = getPlayTipTextView();
                                    t.setText("准备成功");
                                    loadingCon.addView(t);
                                }
                            }
                        }
                    });
                    playVideo();
                    return;
                }
            }
        }
        // Puts back a listener that only logs, so later prepares do not start the duration probe
        // again.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.d(TAG, "Prepared");
            }
        });
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 0) {
            if(retryCurrentPlaySectionIndex == 0) {
                int sectionIndex = 0;
                // Places the start in a section: sections of 600 s and 600 s with start 700 000
                // give section 1 at offset 100 000. Durations are cut to whole seconds before
                // multiplying by 1000.
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    if ((videoStartTime > videoPlayInfo.getSections()[i].getDuration() * 1000)) {
                        videoStartTime -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                    } else {
                        sectionIndex = i;
                        break;
                    }
                }
                currentSectionIndex = sectionIndex;
            }else{
                retryCurrentPlaySectionIndex = 0;
            }

        }
        videoInited = true;
        playSection();
    }

    /**
     * Opens the current section and starts it, marking it as an initial load for the report. A
     * pending start offset is then sought to with a pause, which onSeekComplete ends. Setting
     * videoStartTime to -1 makes later reloads of this section start at 0.
     */
    private void loadVideo() {
        if (firstLoad && videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_LOAD, this), VIDEO_LOAD_TIME_OUT);
        }
        pauseVideo();
        setVideoPath(videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl(), videoPlayInfo.getSections()[currentSectionIndex].getHeaders());
        isInitLoding = true;
        playVideo();
        if (videoStartTime > 0) {
            mVideoView.seekTo((int) videoStartTime);
            pauseVideo();
            videoStartTime = -1;
        }
    }

    /**
     * Missing play info is counted as failure code 2 and handed to retryVideoParse. Otherwise play
     * info is fetched for the chosen source's video (or the current one) at the current section
     * and quality. On success the layout is rebuilt and playback restarts 2 s before the saved
     * position; on failure the old video resumes.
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
            videoAPI.loadVideoPlayInfo(videoid, currentSectionIndex, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    if(v!=null) {
                        videoPlayInfo = v;
                        mergeSections();
                    }
                    videoStartTime = getPlayProgress();
                    videoStartTime = Math.max(0, videoStartTime - 2000);
                    initLayout();
                    initVideo();

                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
                    play();
                }
            });

    }

    public void hideTip(){
        if(tipOverlay.getVisibility()==View.VISIBLE){
            tipOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        tipOverlay.setVisibility(View.GONE);
    }

    /**
     * skipTotime 0 stands for an ending that runs to the end: tapping then moves to the next
     * episode or closes. Otherwise the tap seeks to that overall ms with the same section mapping
     * as the seekbar. The tip hides itself after 10 s.
     */
    private void showSkip(final long skipTotime,String text){
        tip.setText(text);
        tip.setTextColor(getResources().getColor(R.color.Orange));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(skipTotime!=0) {
                    long progress = skipTotime;
                    pauseVideo();
                    int sectionIndex = 0;
                    for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                        if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                            progress -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                        } else {
                            sectionIndex = i;
                            break;
                        }
                    }
                    if (sectionIndex == currentSectionIndex) {
                        mVideoView.seekTo((int) progress);
                        showLoadingTips();
                    } else {
                        currentSectionIndex = sectionIndex;
                        videoStartTime = progress;
                        playSection();
                    }
                    tipOverlay.setVisibility(View.GONE);
                }else {
                    if (epNumber < epCount) {
                        selectEp(epNumber + 1);
                    } else {
                        finish();
                    }
                }
            }
        });
        tipOverlay.setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_TIP,this),10000);
    }

    /**
     * A snippet applies while start < progress and either progress < end or end <= 0. Each kind is
     * offered once through its flag. An ending with end 0 on the last episode offers to end
     * playback. setOverlayProgress runs once per snippet, so it also refreshes the seekbar.
     */
    private void checkSnippet() {
        if(videoPlayInfo!=null&&videoPlayInfo.getVideoTimeSnippets()!=null){
            for(TimeSnippet snippet:videoPlayInfo.getVideoTimeSnippets()){
                int progress  = setOverlayProgress();

                long endTime = snippet.getEndTime();
                if(progress>snippet.getStartTime()&&(progress<endTime||endTime<=0)) {
                    switch (snippet.getEventType()) {
                        case 1: // 片头
                            if(!isOpSkiped&&tipOverlay.getVisibility()!=View.VISIBLE) {
                                isOpSkiped = true;
                                showSkip(endTime, "点此跳过片头");
                            }
                            break;
                        case 3: // 片尾
                            if(!isEdSkiped){
                                if(tipOverlay.getVisibility()==View.VISIBLE)
                                    return;
                                isEdSkiped = true;
                                String msg = "点此跳过片尾";
                                if (endTime == 0) {
                                    if((epNumber+1)>epCount){
                                        msg =  "点此结束播放";
                                    }else {
                                        msg =  "点此播放下一集";
                                    }
                                }
                                showSkip(endTime,msg);
                            }
                            break;
                    }
                }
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
        initDanmakuInvoked = false;
        doCreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate();
        View decorView = this.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION || visibility == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    // Nothing needs to be done - we are already fullscreen.
                } else {
                    showOverlay();
                }
            }
        });

        TrackUtil.trackPageView("player");
        ADUtil.getInstance().preparePauseAD(this);
    }

    private boolean destroyed = false;
    /**
     * Reads the intent extras, creates the API clients, builds the layout and starts the progress
     * loop. Playback itself starts from onResume, which calls initVideo. Play info from the intent
     * is merged when any section has a URL, and the source extra serves both as the displayed
     * wording and as the matching source name.
     */
    protected void doCreate() {
        EventBus.getDefault().post(new StopCommand());
        startTime = System.currentTimeMillis();
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        animeId = getIntent().getStringExtra("animeId");
        if (animeId == null) {
            animeId = "unknown";
        }
        epCount = getIntent().getIntExtra("epCount", 0);
        epNumber = getIntent().getIntExtra("epNumber", 0);
        localVideoTaskInfoList = (LocalVideoTaskInfoList) getIntent().getExtras().get("localinfos");
        videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        if(videoPlayInfo!=null) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                VideoSection section = videoPlayInfo.getSections()[i];
                if (section.getVideoUrl() != null) {
                    mergeSections();
                    break;
                }
            }
        }
        currentSourceWording = getIntent().getStringExtra("source");

        episodeId = getIntent().getStringExtra("episodeId");
        currentEp = (Ep)getIntent().getExtras().get("EP");
        playLocalFile = getIntent().getBooleanExtra("playLocalFile",false);
        title = getIntent().getStringExtra("title");
        if (videoPlayInfo != null) {
            if (videoPlayInfo.getQuality() != null) {
                qualityType = videoPlayInfo.getQuality().getType();
            }
        }
        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
        }

        if (videoPlayInfo != null) {
            playerReport.setVideoId(videoPlayInfo.getVideoId());
        }
        danmukuAPI = RetrofitAdapter.getInstance().create(DanmukuAPI.class);
        firstLoad = true;
        initLayout();
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.Player);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Stops measuring once a keyboard height has been recorded.
                        if (keyboardHeight > 100) {
                            return;
                        }
                        Rect r = new Rect();
                        root.getWindowVisibleDisplayFrame(r);

                        int screenHeight = root.getRootView().getHeight();
                        // Keyboard height = root height - visible frame - status bar: 1920 - 1080
                        // - 60 = 780. Anything over 100 px counts as a keyboard, and the window
                        // then pans instead of resizing.
                        int heightDifference = screenHeight - (r.bottom - r.top);

                        int resourceId = getResources().getIdentifier("status_bar_height",
                                "dimen", "android");
                        if (resourceId > 0) {
                            heightDifference -= getResources().getDimensionPixelSize(resourceId);
                        }

                        if (heightDifference > 100) {
                            keyboardHeight = heightDifference;
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        }
                    }
                });
        // For local playback only the time snippets are fetched online, at quality 2, so the skip
        // tips still work.
        if(playLocalFile){
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, 2, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                @Override
                protected void onApiSuccess(VideoPlayInfo v) {
                    if(v!=null) {
                        videoPlayInfo.setVideoTimeSnippets(v.getVideoTimeSnippets());
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showOverlay();
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        MarketUtil.count(this);
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(this);
        countdownHandler.removeCallbacks(coundownRunnable);
        if (parseWebView != null) {
            parseWebView.destroy();
            parseWebView = null;
        }
    }

    @Override
	public void onPause() {
		super.onPause();
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean showing = kgMgr.inKeyguardRestrictedInputMode();
        recordPlayProgress();
        if (!showing) {
            pauseVideo();
            mSurface.setKeepScreenOn(false);
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean showing = kgMgr.inKeyguardRestrictedInputMode();
        if (!adPlayed && currentAd != null) {
            playVideo();
        } else if (!showing) {
            showLoadingTips();
            dimStatusBar(true);
            videoStartTime = getPlayProgress();
            videoStartTime = Math.max(0, videoStartTime - 2000);
            initVideo();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!mLocked) {
                    if (gestureScrolling) {
                        if (gestureFlag == GESTURE_MODIFY_PROGRESS)
                            mSeekListener.onStopTrackingTouch(mSeekbar);
                        hideGestureContainer();
                        gestureScrolling = false;
                    }
                    gestureFlag = 0;

                }

                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void parseVideo(String url, String script) {
        if (parseWebView != null) {
            parseWebView.destroy();
        }
        parseWebView = new WebView(getApplicationContext());
        parseWebView.addJavascriptInterface(new JavaScriptHandler(), "AndroidUtils");
        parseWebView.getSettings().setJavaScriptEnabled(true);
        parseWebView.loadDataWithBaseURL(url,
                script, "text/html", "utf-8", script);
        parseStartTime = System.currentTimeMillis();
        handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PARSE, this), SCRIPT_PARSE_TIME_OUT);
    }

    private void pause() {
        pause(false);
    }

    /**
     * Pauses and updates the button and screen-on flag; PauseCommand is posted on the EventBus.
     */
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
        if(log){
            Log.d("PlayerState","player_pause");
        }
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Shows the position playback resumes from, only past the first second, and hides it after 2
     * s.
     */
    private void showProgressTip(){
        if(mVideoView.getCurrentPosition()>1000) {
            long position = setOverlayProgress();
            tip.setText("正在从" + millisToString(position, true) + "继续播放");
            tipOverlay.setVisibility(View.VISIBLE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_TIP, this), 2000);
        }
    }

    private void play() {
        play(false);
    }

    /**
     * Starts playback, keeps the screen on and posts PlayCommand(null) on the EventBus.
     */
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

    /**
     * Before the first buffering ends, online playback off Wi-Fi without approval stays paused and
     * shows the prompt. Starting playback also hides the pause ad.
     */
    private void playVideo(boolean log) {
        if(log){
            Log.d("PlayerState","player_start");
        }
        if(firstBuffer&&!isWifiAllowed&&!playLocalFile&&!checkWifiPop()){
                mVideoView.pause();
                return;
        }
        if (firstBuffer) {
            showProgressTip();
        }
        if (mVideoView != null) {
            mVideoView.start();
        }
        hideAd();
    }

    private boolean isInitLoding = true;
    private boolean isRetrying = false;
    private int netLowCount = 0;
    private boolean isChecked = false;

    /**
     * A start at the beginning plays ads first and returns while an ad is playing; a resume
     * position skips ads by marking them played. Missing play info is code 2, and no sections, an
     * index past the end or a section without URL are code 4; all of these retry through
     * retryVideoParse. An error thrown while loading closes the screen.
     */
    private void playSection() {
        hideAd();
        if (videoStartTime <= 0) {
            if(!adPlayed){
                loadAd();
            }
           if (adDuration > 0&&!adPlayed) {
                boolean isNormalPlay = playAd();
               if(!isNormalPlay){
                   return;
               }
            }
        } else {
            adPlayed = true;
        }
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
            if (videoPlayInfo == null) {
                addPlayerReportFail(2);
            } else {
                addPlayerReportFail(4);
            }
            retryVideoParse();
            return;
        }
        if (totalLength == 0) {
            setOverlayProgress();
        }
        if (videoPlayInfo.getSections().length <= currentSectionIndex) {
            addPlayerReportFail(4);
            retryVideoParse();
            return;
        }

        VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];
            if (section != null && !TextUtils.isEmpty(section.getVideoUrl())) {
            try {
                loadVideo();
            } catch (Throwable th) {
                th.printStackTrace();
                finish();
            }
        } else {
            addPlayerReportFail(4);
            retryVideoParse();
            return;
        }

    }

    /**
     * Plays a downloaded episode. It builds play info from the task's file paths, with durations
     * where the task has them, replaces the old episode number in the title with the new one and
     * restarts playback through playNext.
     */
    private void selectLocalEp(VideoTaskInfo videoTaskInfo) {
        if (videoTaskInfo == null||videoTaskInfo.getVideoPlayInfo() == null ) {
            return;
        }
        source = "local";
        playLocalFile = true;
        uploadEventTrackPlayLog();
        episodeId = videoTaskInfo.getEpId();
        final TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
        if (!TextUtils.isEmpty(title)) {
            title = title.replace(String.valueOf(epNumber), String.valueOf(videoTaskInfo.getEpNumber().intValue()));
            videoTitle.setText(title);
        } else {
            videoTitle.setVisibility(View.GONE);
        }
        epNumber = videoTaskInfo.getEpNumber();
        showNextEpTips();
        VideoPlayInfo playInfo = new VideoPlayInfo();
        playInfo.setVideoId(videoTaskInfo.getVideoId());
        playInfo.setVideoPageUrl(videoTaskInfo.getVideoPlayInfo().getVideoPageUrl());
        playInfo.setSections(new VideoSection[videoTaskInfo.getFilePathList().size()]);
        for (int i = 0; i < videoTaskInfo.getFilePathList().size(); i++) {
            playInfo.getSections()[i] = new VideoSection();
            playInfo.getSections()[i].setVideoUrl(videoTaskInfo.getFilePathList().get(i));
            if (videoTaskInfo.getSectionCount() > i) {
                playInfo.getSections()[i].setDuration(videoTaskInfo.getSectionTaskInfos().get(i).getDuration());
            }
        }
        videoPlayInfo = playInfo;
        mergeSections();
        playNext();
    }

    /**
     * Switches to online episode nextEpNumber and closes when it is past the last one. Otherwise
     * it loads the episode, picks the video matching the current source or else the first one,
     * loads its play info and restarts. Returns true when a load was started.
     */
    private boolean selectEp(int nextEpNumber) {
        playLocalFile = false;
        initDanmakuInvoked = false;
        pauseVideo();
        uploadEventTrackPlayLog();
        Log.i("PlayerDebug", "next is " + nextEpNumber + " " + epCount);
        if (nextEpNumber > epCount) {
            finish();
        } else {
            final TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
            if (!TextUtils.isEmpty(title)) {
                title = title.replace(String.valueOf(epNumber), String.valueOf(nextEpNumber));
                videoTitle.setText(title);
            } else {
                videoTitle.setVisibility(View.GONE);
            }
            // The displayed title gets the same number replacement as title.
            String oldTitle = videoTitle.getText().toString();
            videoTitle.setText(oldTitle.replace(String.valueOf(epNumber), String.valueOf(nextEpNumber)));
            epNumber = nextEpNumber;
            animeAPI.loadEp(animeId, nextEpNumber, new BaseApiListener<Ep>() {
                @Override
                protected void onApiSuccess(final Ep ep) {
                    currentEp = ep;
                    String currentVideoId = null;
                    // The last video matching the current source wins; with no match the first
                    // video is used and its source is adopted.
                    for (Video video : ep.getVideos()) {
                        if (video.getSourceWording().equals(source)) {
                            currentVideoId = video.getId();
                        }
                    }
                    if (ep.getVideos().length <= 0) {
                        finish();
                        return;
                    }
                    if (currentVideoId == null && ep.getVideos().length > 0) {
                        currentVideoId = ep.getVideos()[0].getId();
                        currentSourceWording = ep.getVideos()[0].getSourceWording();
                        source = ep.getVideos()[0].getSourceWording();
                    }
                    episodeId = ep.getId();
                    videoAPI.loadVideoPlayInfo(currentVideoId, 0, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(VideoPlayInfo v) {
                            if (v == null) {
                                finish();
                            } else {
                                videoPlayInfo = v;
                                mergeSections();
                                playNext();
                            }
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
            return true;

        }
        return false;
    }

    /**
     * A lag lasts from the buffering start to now; -1 is stored as net speed.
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
     * One load record per measured start: startBufferTime goes to -1 afterwards, so a second call
     * records nothing until a buffering start or setVideoPath sets it again.
     */
    private void addPlayerReportLoadDuration() {
        if (startBufferTime >= 0) {
            PlayLog playLog = new PlayLog();
            playLog.setNetSpeed(-1);
            playLog.setDuration(System.currentTimeMillis() - startBufferTime);
            Log.e("####", "loadduration:" + (System.currentTimeMillis() - startBufferTime));
            playLog.setTime(System.currentTimeMillis());
            playLog.setPosition(mSeekbar.getProgress());
            playLog.setUrl(getCurrentVideoUrl());
            playerReport.getLoadDurations().add(playLog);
            startBufferTime = -1;
        }
    }

    /**
     * Failure codes used in this class: 1 playback error after retries, 2 missing or unloadable
     * play info, 3 parse timeout, 4 missing or unusable sections.
     */
    private void addPlayerReportFail(int errorCode) {
        PlayLog playLog = new PlayLog();
        playLog.setPosition(mSeekbar.getProgress());
        playLog.setTime(System.currentTimeMillis());
        playLog.setErrorCode(errorCode);
        playLog.setUrl(getCurrentVideoUrl());
        playerReport.getFails().add(playLog);
    }

    /**
     * Online playback only. It fills in the end position, total, time since the last upload and a
     * copy of the play info with the original sections. The report is sent only if it holds some
     * record, and it is replaced by a fresh one after every call.
     */
    private void uploadEventTrackPlayLog() {
        if(!playLocalFile) {
            if (videoPlayInfo != null) {
                playerReport.setVideoId(videoPlayInfo.getVideoId());
                playerReport.setPlayInfo(getOriginVideoPlayInfo());
            }
            playerReport.setEndPosition(mSeekbar.getProgress());
            playerReport.setTotalDuration(mSeekbar.getMax());
            playerReport.setEndTime(System.currentTimeMillis() - playtime);
            playerReport.setType(PlayerReport.TYPE);
            playtime = System.currentTimeMillis();
            try {
                if ((playerReport.getLoadDurations() != null && playerReport.getLoadDurations().size() > 0) || (playerReport.getLags() != null && playerReport.getLags().size() > 0) || (playerReport.getFails() != null && playerReport.getFails().size() > 0)) {
                    Log.e("####", JSONUtil.toJSON(playerReport));
                    RetrofitAdapter.getInstance().create(VideoAPI.class)
                            .eventTrackPlayLog(playerReport.getVideoId(), JSONUtil.toJSON(playerReport), new BaseApiListener<PlayerReport>() {
                                @Override
                                protected void onApiSuccess(PlayerReport v) {

                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {

                                }
                            });
                }
                playerReport = new PlayerReport();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the layout and starts the new play info, opens a new report for its video and
     * reports it as watched.
     */
    private void playNext() {
        firstLoad = true;
        initLayout();
        initVideo();
        if (videoPlayInfo.getVideoId() != null) {
            if(videoPlayInfo!=null&&videoPlayInfo.getSections()!=null) {
                playerReport = new PlayerReport();
                playerReport.setVideoId(videoPlayInfo.getVideoId());
            }
            videoAPI.watchVideo(videoPlayInfo.getVideoId(), new BaseApiListener<Anime>() {
                @Override
                protected void onApiSuccess(Anime v) {

                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
        }
        showLoadingTips();
    }

    private void recordPlayProgress() {
        recordPlayProgress(-1);
    }

    /**
     * Saves the overall position in ms. -1 means "take it from the player" and adds the earlier
     * sections: 30 000 into section 2 after sections of 300 s and 400 s gives 730 000. The end of
     * the video stores 0. A positive value is also saved under anime id and episode number.
     * Nothing is stored before initVideo finishes.
     */
    private void recordPlayProgress(long progress) {
        if (!videoInited || mVideoView == null || videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
            return;
        }
        String key = episodeId;
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            key = videoPlayInfo.getVideoId();
        }
        if (!TextUtils.isEmpty(key)) {
            if (endReached) {
                progress = 0;
            } else {
                if (progress < 0) {
                    progress = mVideoView.getCurrentPosition();
                    for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                        if (i >= currentSectionIndex) {
                            break;
                        }
                        progress += videoPlayInfo.getSections()[i].getDuration() * 1000;
                    }
                }
            }
            if(progress>=0) {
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
     * Stores the chosen quality type under "VideoPlayer.QualitySelection".
     */
    private void recordQualitySelection() {
        CachedData cachedData = new CachedData();
        cachedData.setData(qualityType);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "VideoPlayer.QualitySelection");

    }

    private int totalLength;
    /**
     * Returns the overall position in ms and updates both seekbars and time labels. The total
     * comes from the play info duration, or else from the sum of the sections. While the content
     * plays (not an ad), the player's duration replaces the current section's duration in whole
     * seconds.
     */
    private int setOverlayProgress() {
        int current = 0;
        if (mVideoView == null) {
            return current;
        }
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || currentSectionIndex >= videoPlayInfo.getSections().length) {
            return current;
        }
        totalLength = videoPlayInfo.getDuration() * 1000;
        current = mVideoView.getCurrentPosition();
        int length = mVideoView.getDuration();
        if (length > 0 && (adPlayed || currentAd == null)) {
            videoPlayInfo.getSections()[currentSectionIndex].setDuration(length / 1000);
        }
        if (totalLength == 0) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000;
            }
        }
        for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
            if (i >= currentSectionIndex) {
                break;
            }
            current += videoPlayInfo.getSections()[i].getDuration() * 1000;
        }
        mSeekbar.setMax(totalLength);
        lockProgressSeekbar.setMax(totalLength);
        mSeekbar.setProgress(current);
        lockProgressSeekbar.setProgress(current);
        mTime.setText(millisToString(current,false));
        mLength.setText("/" + millisToString(totalLength,false));
        if (mLocked) {
            showLockProgress();
        }
        return current;
    }

    /**
     * Removing MSG_FADE_OUT_INFO keeps an older fade request from hiding this new text.
     */
    private void showInfo(String info) {
        mInfoContainer.setVisibility(View.VISIBLE);
        mInfo.setText(info);
        handler.removeMessages(MSG_FADE_OUT_INFO);
    }

    private void showLoadingTips(){
        showInfo("食材准备中（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showNextEpTips() {
        showInfo("帮你播放第" + epNumber + "集啦（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showOverlay() {
        showOverlay(OVERLAY_TIMEOUT);
    }

    /**
     * Places the time label above the lock bar at the playback fraction of the window width: half
     * of 1 200 000 on a 1920 px window gives 960, so a 200 px label starts at 860. Near either
     * edge the label keeps its last position.
     */
    private void showLockProgress() {
        if (mSeekbar.getMax() > 0) {
            int current = mSeekbar.getProgress();
            lockProgressSeekbar.setProgress(current);
            int left = (int) (getWindow().getDecorView().getWidth() * (0.01f * (current * 100 / mSeekbar.getMax())));
            Log.i("PlayerDebug", "left is" + left + "," + current + "," + mSeekbar.getMax());
            if (left > lockProgressText.getWidth() / 2 && left < (getWindow().getDecorView().getWidth() - lockProgressText.getWidth() / 2)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = left - lockProgressText.getWidth() / 2;
                layoutParams.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 2);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.lock_bar);
                lockProgressText.setLayoutParams(layoutParams);
            }
            lockProgressText.setText(millisToString(current,false) + "/" + millisToString(totalLength,false));
        }
    }

    /**
     * Shows the lock controls, restarts the progress loop and hides them again after
     * OVERLAY_TIMEOUT.
     */
    private void showLockOverlay() {
        handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
        lockOverlay.setVisibility(View.VISIBLE);
        lockOverlayRight.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        lockProgressBar.setVisibility(View.VISIBLE);
        Message msg = handler.obtainMessage(MSG_HIDE_LOCK_OVERLAY, this);
        handler.sendMessageDelayed(msg, OVERLAY_TIMEOUT);
    }

    private void showNextPop() {
        int nextEpNumber = epNumber + 1;
        if (nextEpNumber <= epCount) {
            ((TextView) nextPopView.findViewById(R.id.next_text)).setText("跳转到第 " + nextEpNumber + " 话?");
            nextPopView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "已经是最后一话了哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True on Wi-Fi; otherwise it pauses, shows the mobile-data prompt and returns false.
     */
    private boolean checkWifiPop() {
        if (!NetworkUtils.isWifiConnected(getApplicationContext())) {
            pause();
            wifiPopView.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    private void hideLockOverlay() {
        lockOverlay.setVisibility(View.GONE);
        lockOverlayRight.setVisibility(View.GONE);
        lockProgressBar.setVisibility(View.GONE);
    }

    /**
     * Every call restarts the progress and system-info loops. A nonzero timeout replaces any
     * pending fade-out; 0 leaves the overlay up until something else hides it.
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

    private void sendFadeout(int timeout) {
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT, this);
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new quality saves progress, pauses, stores the choice, posts the report and
            // reloads play info at that quality. Choosing the current one only closes the panel.
            initDanmakuInvoked = false;
            VideoQuality selectQuality = (VideoQuality) v.getTag();
            if (selectQuality.getType() != qualityType) {
                qualityType = selectQuality.getType();
                for (int i = 0; i < qualityContainer.getChildCount(); i++) {
                    TextView child = (TextView) qualityContainer.getChildAt(i);
                    child.setTextColor(getResources().getColor(qualityType == ((VideoQuality) child.getTag()).getType() ? R.color.Orange : R.color.White));
                }
                qualityText.setText(selectQuality.getDescription());
                recordPlayProgress();
                if (mVideoView.isPlaying()) {
                    pauseVideo();
                }
                recordQualitySelection();
                uploadEventTrackPlayLog();
                loadVideoInfo();
            }
            hideQualityContainer();
        }
    };

    private void showQualityContainer() {
        sourceQualityContainer.setVisibility(View.VISIBLE);
        epContainer.setVisibility(View.GONE);
    }

    private void updateOverlayPausePlay() {
        if (mVideoView == null) {
            return;
        }
        playButton.setSelected(mVideoView.isPlaying());
    }

    /**
     * Clock form gives "H:MM:SS" or "M:SS": 3 725 000 ms becomes "1:02:05". Text form, used by the
     * resume tip, gives hours and minutes, or minutes, or seconds only. Locale.US keeps the padded
     * digits ASCII.
     */
    private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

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

            if (hours > 0) {
                time = (negative ? "-" : "") + hours +"时"
                        + format.format(min)+"分";
            } else if (min>0) {
                time = (negative ? "-" : "") + min +"分";
            } else {
                time = (negative ? "-" : "") + sec +"秒";
            }
        } else {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + ":"
                        + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") + min + ":"
                        + format.format(sec);
            }
        }
        return time;
    }

    private void updateSystemInfo() {
        // Passing a null receiver returns the last battery broadcast without registering anything.
        // Level is raw × 100 / scale, so 45 of 100 gives 45 and the icon for above 40.
        Intent batteryIntent = registerReceiver(
                null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        if (batteryIntent != null) {
            int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            level = rawlevel * 100 / scale;
        }
        if (level == -1) {
            batteryStatusIcon.setVisibility(View.GONE);
        } else {
            batteryStatusIcon.setVisibility(View.VISIBLE);
            int resId = R.drawable.player_icon_batery_10;
            if (level > 80) {
                resId = R.drawable.player_icon_batery_100;
            } else if (level > 60) {
                resId = R.drawable.player_icon_batery_80;
            } else if (level > 40) {
                resId = R.drawable.player_icon_batery_60;
            } else if (level > 20) {
                resId = R.drawable.player_icon_batery_40;
            } else if (level > 10) {
                resId = R.drawable.player_icon_batery_20;
            }
            batteryStatusIcon.setImageResource(resId);
        }

        networkStatus.setVisibility(View.VISIBLE);
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            networkStatus.setImageResource(R.drawable.player_icon_wifi);
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            networkStatus.setImageResource(R.drawable.player_icon_cellphone);
        } else {
            networkStatus.setVisibility(View.GONE);
        }

        timeIndicator.setText(new SimpleDateFormat("HH:mm").format(new Date()));

    }

    private volatile boolean isExit;

    /**
     * A second back press within 2 s closes the screen; a Timer thread clears the flag, which is
     * why it is volatile.
     */
    private void exitBy2Click() {
        if (isExit == false) {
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
        } else {
            finish();
        }
    }

    private volatile boolean isDoubleClickPause = false;

    /**
     * The first tap opens a 500 ms window. A second tap inside it toggles play and pause, showing
     * the pause ad when pausing. With no second tap the overlay toggles on the UI thread once the
     * window ends.
     */
    private void doubleClickPause() {
        if (isDoubleClickPause == false) {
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
                            if (mShowing == true) {
                                hideOverlay(true);
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_NAV, this), OVERLAY_TIMEOUT);
                                }
                            } else {
                                showOverlay();
                            }
                        }
                    });
                }
            }, 500);
        } else {
            if (mVideoView.isPlaying()) {
                TrackUtil.trackEvent(pv, "pause");
                pause(true);
                showAd();
            } else {
                TrackUtil.trackEvent(pv, "play");
                play(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it shows the market dialog when that is due, otherwise it
        // starts the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MarketUtil.isShowAlert(this)) {
                MarketUtil.showMarketDialog(this);
            } else {
                exitBy2Click();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sizes the emotion panel to the keyboard height measured in doCreate so it takes the
     * keyboard's place, then hides the keyboard.
     */
    private void showEmotionView() {
        emotionBtn.setSelected(true);
        emotionFragment.getLayoutParams().height = keyboardHeight;
        emotionFragment.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(danmukuEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(String text) {
        danmukuEdit.append(text);
    }

    /**
     * Merges only when every section has a URL and a positive duration. A merged section has no
     * duration, so calling this again leaves it alone. The concat file starts with "ffconcat
     * version 1.0" and holds "file '<url>'" and "duration <whole seconds>" for each section. If it
     * can't be created or written, the sections stay as they were.
     */
    private void mergeSections() {
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
            return;
        }
        for (VideoSection section : videoPlayInfo.getSections()) {
            if (section.getVideoUrl() == null || section.getDuration() <= 0) {
                return;
            }
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PuddingAnime/", "video_merged_sections.ffconcat");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file.exists()) {
            String path = file.getAbsolutePath();
            String str = "ffconcat version 1.0\n";
            for (VideoSection section : videoPlayInfo.getSections()) {
                str += "file " + quoteConcatPath(section.getVideoUrl()) + "\nduration " + (int) section.getDuration() + "\n";
            }
            Log.i("s", str);
            try {
                FileUtils.writeStringToFile(file, str);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // The merged section takes the first section's headers and has no duration yet;
            // setOverlayProgress later fills that in from the player.
            VideoSection merged = new VideoSection();
            merged.setVideoUrl(path);
            VideoSection[] sections = videoPlayInfo.getSections();
            if (sections.length > 0) {
                merged.setHeaders(sections[0].getHeaders());
            }
            originalSections = videoPlayInfo.getSections();
            videoPlayInfo.setSections(new VideoSection[]{merged});
        }
    }
    /**
     * Wraps the path in single quotes: an inner quote becomes '\'' (close, escaped quote, reopen),
     * and CR and LF are percent-encoded so a URL cannot start a new concat line. "a'b" becomes
     * 'a'\''b'.
     */
    private static String quoteConcatPath(String path) {
        return "'" + path.replace("'", "'\\''").replace("\r", "%0D").replace("\n", "%0A") + "'";
    }

    private final String pv = "player";
    private long startTime;
    private long playtime;
    private View loadingOverlay;
    private PlayerReport playerReport = new PlayerReport();
    /**
     * Finds the URL behind the current position in the original sections: with sections of 300 s
     * and 400 s, progress 420 000 ms is 420 s and lands in the second. The progress is divided as
     * an integer, so it counts whole seconds.
     */
    private String getCurrentVideoUrl() {
        String url = "";
        if (videoPlayInfo == null) {
            return url;
        }
        VideoSection[] sections ;
        if (originalSections == null) {
            sections = videoPlayInfo.getSections();
        } else {
            sections = originalSections;
        }
        if (sections == null || sections.length == 0) {
            return url;
        } else if (sections.length == 1) {
            return sections[0].getVideoUrl();
        }
        double progress = mSeekbar.getProgress() / 1000;
        long sectionStart = 0;
        for (int i = 0; i < sections.length; i++) {
            if (progress >= sectionStart && progress < sectionStart + sections[i].getDuration()) {
                return sections[i].getVideoUrl();
            }
            sectionStart += sections[i].getDuration();
        }
        return url;
    }

    private VideoPlayInfo getOriginVideoPlayInfo() {
        // A JSON round trip gives a separate copy, so putting the original sections on it leaves
        // the live play info merged.
        VideoPlayInfo videoPlayInfoCopy = JSONUtil.toObject(JSONUtil.toJSON(videoPlayInfo), VideoPlayInfo.class);
        videoPlayInfoCopy.setSections( originalSections==null?videoPlayInfo.getSections():originalSections);
        return videoPlayInfoCopy;
    }

    /**
     * True when the next episode has a download task.
     */
    private boolean isHashNextLocalEp() {
        if (videoTaskInfoSparseArray != null) {
            int nextEp = epNumber + 1;
            if (videoTaskInfoSparseArray.get(nextEp) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pause ad's cover appears for any ad type other than NONE; only the LOCAL type gets a
     * close button.
     */
    private void showAd() {
        if(ADUtil.getInstance().getADTYPE(ADUtil.Type.PAUSE) != ADUtil.AD_TYPE.NONE){
            adCover.setVisibility(View.VISIBLE);
        }
        ADUtil.getInstance().showPauseAD(this,adPlace);
        if(ADUtil.getInstance().getADTYPE(ADUtil.Type.PAUSE) == ADUtil.AD_TYPE.LOCAL){
            adClose.setVisibility(View.VISIBLE);
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAd();
                }
            });
        }
    }

    private void hideAd() {
        adCover.setVisibility(View.GONE);
        ADUtil.getInstance().hideInterstitialAd(this);
    }

    /**
     * playerCurrentPosition is the pending seek target of a progress gesture; it is committed when
     * the finger lifts.
     */
    private class GestureControlListener implements GestureDetector.OnGestureListener {
        private int playerCurrentPosition;

        private float volumeGestureStock = 0;
        // 这个是记录滑动屏幕时候屏幕原来的亮度值的
        private float brightnessStock = 0;
        // 当前的亮度值
        private float brightness = 0;

        /**
         * Starts a new gesture and remembers the position at touch down for the "+/- seconds"
         * text.
         */
        public boolean onDown(MotionEvent e) {
            Log.i("PlayerDebug", "play touch down");
            firstScroll = true;
            beforeScrollPosition = setOverlayProgress();
            return true;
        }


        /**
         * When unlocked, a fling is handed to onScroll with its velocities in place of distances.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mLocked) {
                onScroll(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (e1 == null || getWindow() == null || getWindow().getDecorView() == null) {
                return true;
            }
            Log.i("PlayerDebug", "play touch scroll" + e1.getY() + "," + getWindow().getDecorView().getHeight() * 0.05d + "," + distanceX + "," + firstScroll + "," + totalLength);
            // Gestures do nothing while locked or before the total length is known.
            if (!mLocked && totalLength != 0) {
                if (firstScroll) {
                    if (e1.getY() < getWindow().getDecorView().getHeight() * 0.05d) {
                        // 如果滑动屏幕上面，什么都不做
                        return true;
                    }
                    // The first scroll must move at least STEP_PROGRESS dp horizontally or
                    // STEP_VOLUME dp vertically to pick a gesture. Smaller moves leave
                    // gestureFlag at 0.
                    if (Math.abs(distanceX) >= Math.abs(distanceY) && Math.abs(distanceX) >= DensityUtil.dip2px(IJKPlayerActivity.this, STEP_PROGRESS)) {
                        progressContainer.setVisibility(View.VISIBLE);
                        gestureFlag = GESTURE_MODIFY_PROGRESS;
                        mSeekListener.onStartTrackingTouch(mSeekbar);
                        soundOverlay.setVisibility(View.GONE);
                        brightOverlay.setVisibility(View.GONE);
                        playerCurrentPosition = setOverlayProgress();
                        gestureScrolling = true;
                    } else if (Math.abs(distanceY) >= Math.abs(distanceX)
                            && Math.abs(distanceY) >= DensityUtil.dip2px(IJKPlayerActivity.this, STEP_VOLUME)) {
                        progressContainer.setVisibility(View.GONE);// 隐藏进度
                        soundBar.setVisibility(View.VISIBLE);
                        // A vertical swipe controls brightness when both the start and the current
                        // point are in the left half, and volume otherwise.
                        if (e1.getX() < getWindow().getDecorView().getWidth() / 2
                                && e2.getX() < getWindow().getDecorView().getWidth() / 2) {
                            gestureFlag = GESTURE_MODIFY_BRITENESS;
                            brightOverlay.setVisibility(View.VISIBLE);
                        } else {
                            gestureFlag = GESTURE_MODIFY_VOLUME;
                            soundOverlay.setVisibility(View.VISIBLE);
                        }
                        gestureScrolling = true;
                    }
                }
                // 每次触摸屏幕后第一次scroll决定手势类型，之后的scroll事件都按该类型处理，直到离开屏幕
                if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                    // Each horizontal step of about 0.58 dp moves the target by 1 s. It is kept
                    // from going much below 5 s or past 9 s before the end: with a total of 1 440
                    // 000 the limit is 1 431 000.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
                        isModifyProgress = true;

                        if (distanceX >= DensityUtil.dip2px(IJKPlayerActivity.this, 0.5833333f)) {// 快退，用步长控制改变速度，可微调
                            if (playerCurrentPosition > 5000) {// 避免为负
                                playerCurrentPosition -= 1000; // scroll方法执行一次快退1000毫秒
                                progressText.setText(millisToString(playerCurrentPosition,false) + "/" + millisToString(totalLength,false));
                            } else {
                                playerCurrentPosition = 5000;
                            }
                        } else if (distanceX <= -DensityUtil.dip2px(IJKPlayerActivity.this, 0.5833333f)) {// 快进
                            isModifyProgress = true;
                            if (playerCurrentPosition < (totalLength - 9000)) {// 避免超过总时长

                                playerCurrentPosition += 1000; // scroll一次快进1000毫秒
                                progressText.setText(millisToString(playerCurrentPosition,false) + "/" + millisToString(totalLength,false));
                            } else {
                                playerCurrentPosition = totalLength - 9000;
                            }

                        }
                        // The jump is shown relative to the position at touch down, in whole
                        // seconds.
                        if (beforeScrollPosition > playerCurrentPosition) {
                            progressSkip.setText("- " + (beforeScrollPosition - playerCurrentPosition) / 1000 + "秒");
                        } else {
                            progressSkip.setText("+ " + (playerCurrentPosition - beforeScrollPosition) / 1000 + "秒");
                        }
                    }
                    if (totalLength == 0) {
                        for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                            totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000;
                        }
                    }
                    mTime.setText(millisToString(playerCurrentPosition,false));
                    mSeekbar.setProgress(playerCurrentPosition);
                } else if (gestureFlag == GESTURE_MODIFY_VOLUME) {
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Volume steps by one each time the summed vertical distance reaches 12 dp; a
                    // change of direction restarts the sum. GestureDetector distances are the
                    // previous minus the current point, so an upward swipe is positive and raises
                    // the volume.
                    if (volStepTotal > 0 && distanceY < 0) {
                        volStepTotal = distanceY;
                    } else if (volStepTotal < 0 && distanceY > 0) {
                        volStepTotal = distanceY;
                    } else {
                        volStepTotal = volStepTotal + distanceY;
                    }
                    if (volStepTotal >= DensityUtil.dip2px(IJKPlayerActivity.this, 12f)) {// 音量调大,注意横屏时的步长设置
                        volStepTotal = 0;
                        currentVolume = Math.min(maxVolume, currentVolume + 1);
                    } else if (volStepTotal <= -DensityUtil.dip2px(IJKPlayerActivity.this, 12f)) {// 音量调小
                        currentVolume = Math.max(0, currentVolume - 1);
                        volStepTotal = 0;
                    }

                    soundBar.setProgressAndThumb((currentVolume * 100) / maxVolume);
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
                    // A window brightness below 0 follows the system setting, read as 0 to 255.
                    // Otherwise the stored 0.2 offset is taken off. Each 12 dp step changes
                    // brightness by 0.08 in the range 0 to 0.8: a system value of 102 gives 0.4,
                    // one step up 0.48, and the window gets 0.68.
                    if (lp.screenBrightness < 0) {
                        try {
                            currentBrightness = Settings.System.getInt(getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
                        } catch (Settings.SettingNotFoundException e) {
                        }
                    } else {
                        currentBrightness = lp.screenBrightness - 0.2f;
                    }
                    brightBar.setProgress((int) (currentBrightness * 100));
                    brightOverlay.setVisibility(View.VISIBLE);
                    if (brightStepTotal >= DensityUtil.dip2px(IJKPlayerActivity.this, 12f)) {
                        // 大于一格，增大亮度
                        currentBrightness += 0.08f;
                        currentBrightness = Math.min(0.8f, currentBrightness);
                        brightStepTotal = 0;
                    } else if (brightStepTotal <= -DensityUtil.dip2px(IJKPlayerActivity.this, 12f)) {
                        // 大于一格，减小亮度
                        currentBrightness -= 0.08f;
                        currentBrightness = Math.max(0f, currentBrightness);
                        brightStepTotal = 0;
                    }
                    brightBar.setProgressAndThumb((int) (currentBrightness * 100));

                    lp.screenBrightness = currentBrightness + 0.2f;
                    if (lp.screenBrightness > 1.0f) {
                        lp.screenBrightness = 1.0f;
                    } else if (lp.screenBrightness < 0.2) {
                        lp.screenBrightness = 0.2f;
                    }
                    Log.e(TAG, "lp.screenBrightness= " + lp.screenBrightness);
                    getWindow().setAttributes(lp);
                }
                firstScroll = false;// 第一次scroll执行完成，修改标志
            }
            return true;
        }

        public void onShowPress(MotionEvent e) {
        }

        /**
         * Tap priority: an open comment input closes and playback resumes; pending ads ask before
         * leaving for the ad; a locked screen toggles the lock overlay; a closed episode list gets
         * the tap or double-tap handling; an open list is closed.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            if (danmukuEditView != null) {
                if (danmukuEditView.getVisibility()==View.VISIBLE) {
                    danmukuEditView.setVisibility(View.GONE);
                    emotionFragment.setVisibility(View.GONE);
                    emotionBtn.setSelected(false);
                    play();
                    return true;
                }
            }
           if(videoPlayInfo.getVideoAds() != null && videoPlayInfo.getVideoAds().length > 0 && !adPlayed) {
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
            } else if (mEpShowing == false) {
                doubleClickPause();
            } else {
                mEpShowing = false;
                toggleEpContainer();
            }
            return true;
        }

    }

    /**
     * Bridge for the parse script. Its callback is moved onto the UI thread before touching the
     * player. The JSON result sets the section's URL and, when positive, its duration, and cancels
     * the parse timeout.
     */
    public class JavaScriptHandler {
        @JavascriptInterface
        public void setResult(final String text) {
            Log.i("PlayerDebug", "get retry parse");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoPlayInfo != null && videoPlayInfo.getSections() != null && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                        VideoParseResult result = JSONUtil.toObject(text, VideoParseResult.class);
                        if (result != null) {
                            // After retryVideoParse the result belongs to the section being played
                            // and that section starts directly; otherwise initVideo goes on
                            // resolving the rest.
                            if(isRetrying){
                                currentParseSectionIndex = currentSectionIndex;
                            }
                            if (!TextUtils.isEmpty(result.getUrl())) {
                                videoPlayInfo.getSections()[currentParseSectionIndex].setVideoUrl(result.getUrl());
                            }
                            if (result.getDuration() > 0) {
                                videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(result.getDuration());
                            }
                            handler.removeMessages(MSG_CHECK_VIDEO_PARSE);

                            if(isRetrying){
                                isRetrying = false;
                                playSection();
                            }else {
                                initVideo();
                            }
                        }
                    }
                }
            });
        }
    }
}
