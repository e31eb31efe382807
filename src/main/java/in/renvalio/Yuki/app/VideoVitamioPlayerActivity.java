/*
 * Plays one episode's video, which may be split into ordered sections, in a full-screen Vitamio
 * VideoView with overlay controls, touch gestures, danmaku, pre-roll and pause ads, opening and
 * ending skip tips, and saved resume positions. doCreate reads the intent extras and calls
 * initLayout, which rebuilds every view and listener. Playback starts from onResume through
 * initVideo, which may first fill in missing section URLs by running a script in a WebView, or
 * probe missing section durations, and then calls playSection and loadVideo. Timed UI work runs on
 * one static Handler whose messages carry the activity as obj, and onDestroy removes them by that
 * token. Positions shown to the user and saved to CachedData are global milliseconds across all
 * sections; they become section-local by subtracting the durations, in seconds times 1000, of the
 * sections before them.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.widget.VerticalSeekbar;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.PlayerReport;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoAd;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.VideoParseMonitorThread;
import in.renvalio.Yuki.misc.YukiLogger;
import in.renvalio.Yuki.view.SimpleDanmukuView;
import in.renvalio.Yuki.view.TextButtonView;
import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import de.greenrobot.event.EventBus;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.anime.DeleteDownloadConfirmActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.WatchedVideo;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.peterson.misc.DeviceUtils;
import java.io.Serializable;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.widget.ScrollView;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.data.PlayerTip;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.PlayerTipDao;
import in.renvalio.Yuki.misc.TrackUtil;
import io.vov.vitamio.MediaPlayer;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.EditorInfo;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.DanmukuTipHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import android.content.DialogInterface;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.peterson.misc.DensityUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.app.KeyguardManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.TimeSnippet;
import in.renvalio.Yuki.event.audio.PauseCommand;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.misc.ADUtil;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.KeyEvent;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.PlayLog;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.network.NetworkUtils;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import in.renvalio.Yuki.data.VideoParseResult;

/**
 * Besides being the player screen, the activity is the emotion panel's click listener:
 * onClick(String) appends the chosen emotion text to the danmaku input.
 */
public class VideoVitamioPlayerActivity extends BaseActivity implements
		EmotionFragment.OnEmotionClickListener {
	public static final String TAG = "VideoVitamio";
	private VideoView mVideoView;
	private int mVideoWidth;
	private int mVideoHeight;
	private SurfaceView mSurface;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Timeout message for script parsing. parseVideo schedules it 10 s ahead, and
	 * JavaScriptHandler removes it once a result arrives; if it fires, the activity reports
	 * failure code 3 and finishes.
	 */
	private static final int MSG_CHECK_VIDEO_PARSE = 0;

	private View progressContainer;
	private TextView timeIndicator;

	private TextView progressText;

	private TextView progressSkip;

	/**
	 * Set only when the last section completes. While it is true, recordPlayProgress stores 0, so
	 * the next open starts the episode from the beginning.
	 */
	private boolean endReached = false;// 判断是否播放到结尾

	/**
	 * All three timeouts are 10 seconds, in milliseconds. The load timeout only clears firstLoad,
	 * and the smoothness check re-arms itself at this interval.
	 */
	private static final long VIDEO_LOAD_TIME_OUT = 1000 * 10;
	private static final long VIDEO_PLAY_SMOOTHNESS_CHECKPOINT = 1000 * 10;
	private static final long SCRIPT_PARSE_TIME_OUT = 1000 * 10;// 脚本加载超时
	private static final int MSG_CHECK_VIDEO_LOAD = 6;// 视频加载检测
	private static final int MSG_CHECK_VIDEO_PLAY_SMOOTHNESS = 8;// 视频流畅度检测
	/**
	 * Section-local position, in ms, captured each time the smoothness check is armed; the next
	 * check measures elapsed playback from it.
	 */
	private long videoPlaySmoothnessCheckPoint = 0;

	/**
	 * Started by initLayout with the episode id and count, and interrupted on the first
	 * BUFFERING_START of a load.
	 */
	private VideoParseMonitorThread videoParseMonitorThread;// 监控器
	private WebView parseWebView;

	private long playtime;
	private long startTime;

	private View nextPopView;
	private ImageView playNext;
	private ImageView playersure;
	private ImageView playercancel;
	private LinearLayout loadingCon;// 加载中视图
	private TextView countdownText;// 倒计时
	private View countdownView;// 倒计时视图
	/**
	 * Derived in initVideo: true only for local files. When true, loadVideo merges every section
	 * into one and hands all file paths to setMultiplyVideoPath, and initVideo does not map the
	 * start time onto a section.
	 */
	private boolean allowedMultiplyPlay = false;
	private static final int MSG_SHOW_SYSTEM_INFO = 7; // 更新系统信息
	private View mOverlay;
	private View loadingOverlay;// 视频加载时显示
	private ImageView batteryStatusIcon;
	private ImageView networkStatus;

	/**
	 * Starts true because the inflated overlay begins visible, so hideOverlay can run before any
	 * showOverlay call.
	 */
	private boolean mShowing = true;
	private TextView mInfo;
	private LinearLayout mInfoContainer;
	/**
	 * While locked, the normal overlay and gestures are off. Taps toggle only the lock overlay,
	 * and MSG_SHOW_PROGRESS keeps ticking so the lock progress bar stays current.
	 */
	private boolean mLocked = false;
	private SeekBar mSeekbar;
	private TextView mTime;
	private TextView mLength;
	private ProgressBar mLoadingIndicator;

	/**
	 * Collects load durations, lags and failures for the current play. uploadEventTrackPlayLog
	 * sends it and replaces it with a fresh instance.
	 */
	private PlayerReport playerReport = new PlayerReport();

	/**
	 * Display modes read by changeSurfaceSize. SURFACE_FILL has no case there, so it falls to
	 * default and the surface takes the full display size.
	 */
	private static final int SURFACE_16_9 = 0;
	private static final int SURFACE_4_3 = 1;
	private static final int SURFACE_BEST_FIT = 2; // 最适模式
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_FIT_HORIZONTAL = 4;
	private static final int SURFACE_FIT_VERTICAL = 5;
	private static final int SURFACE_ORIGINAL = 6; // 原始模式

	/**
	 * Best fit letterboxes the video inside the display while keeping its aspect ratio.
	 */
	private int mCurrentSize = SURFACE_BEST_FIT; // 当前显示模式
	/**
	 * Taken from the extra value of MEDIA_INFO_DOWNLOAD_RATE_CHANGED. onBufferingUpdate turns 0
	 * into 10, and checkQuality counts lag events only while this is above 0.
	 */
	private float downloadSpeed = 0;// 当前下载速度
	private int currentVolume;// 当前声音

	private int maxVolume;// 最大声音
	private AudioManager audioManager; // 音量管理
	private float currentBrightness;

	private final String pv = "player";

	/**
	 * Set true by loadVideo for each per-section load. The first BUFFERING_END after that is
	 * logged as a load duration rather than a lag.
	 */
	private boolean isInitLoding = true;// 是否在初始loading中
	private boolean isOpSkiped = false;// OP是否被跳过
	private boolean isEdSkiped = false;// ED是否被跳过

	/**
	 * Milliseconds before MSG_FADE_OUT or MSG_HIDE_LOCK_OVERLAY hides its overlay.
	 */
	private static final int OVERLAY_TIMEOUT = 4000;

	private static final int MSG_FADE_OUT = 1; // 渐出控制条
	private static final int MSG_SHOW_PROGRESS = 2; // 更新进度条
	private static final int MSG_FADE_OUT_INFO = 3; // 渐出手势遥感的DIALOG
	private static final int MSG_HIDE_NAV = 4; // HIDE NAV
	private static final int MSG_HIDE_LOCK_OVERLAY = 9; // HIDE LOCK_OVERLAY
	private static final int MSG_HIDE_TIP = 11; // HIDE TIP
	private static final int MSG_CHECK_SNIPPET = 12; // CHECK SNIPPET

	private boolean playLocalFile = false;

	private DanmukuAPI danmukuAPI;
	/**
	 * True from initLayout until the first BUFFERING_END. While it is true, loading lines are
	 * added to the loading screen, playVideo runs the Wi-Fi check and the resume tip, and the
	 * first BUFFERING_END starts danmaku and removes the loading overlay.
	 */
	private boolean firstBuffer = true;
	private ImageView toggleDanmukuBtn;
	private ImageView writeDanmukuBtn;
	private ImageView sendDanmukuBtn;
	private static final int MSG_DANMAKU_UPDATE = 13;

	private View danmukuEditView;
	private FrameLayout emotionFragment;
	private ImageView emotionBtn;

	private boolean isDanmukuShow;
	private SimpleDanmukuView simpleDanmukuView;
	/**
	 * Soft keyboard height in pixels, captured once by the global layout listener in doCreate.
	 * showEmotionView uses it as the emotion panel height so swapping keyboard and panel keeps the
	 * layout.
	 */
	private int keyboardHeight;
	private EditText danmukuEdit;

	// 重新加载弹幕
	private static final int MSG_RELOAD_DANMAKU = 14;

	/**
	 * Scroll distance in pixels gathered toward one volume or brightness step; a change of drag
	 * direction restarts the total from the new delta.
	 */
	private float volStepTotal = 0;
	private float brightStepTotal = 0;
	private final static float STEP_PROGRESS = 7f;
	private final static float STEP_VOLUME = 4f;
	/**
	 * Set by onDown. The first onScroll of a touch reads it to decide which gesture the touch
	 * controls, then clears it.
	 */
	private boolean firstScroll = false;

	private final static int GESTURE_MODIFY_PROGRESS = 1;
	private final static int GESTURE_MODIFY_VOLUME = 2;
	private final static int GESTURE_MODIFY_BRITENESS = 3;

	/**
	 * 0 means no gesture chosen. It is cleared on ACTION_UP unless the screen is locked.
	 */
	private int gestureFlag = 0;

	/**
	 * Set by the Wi-Fi confirm button. After that, playVideo skips the mobile-data popup for the
	 * life of the activity.
	 */
	private boolean isWifiAllowed = false;
	private View wifiPopView;
	private ImageView wifisure, wificancel;
	/**
	 * Global position in ms at finger down; the seek gesture shows the plus or minus seconds
	 * relative to it.
	 */
	private int beforeScrollPosition = 0;

	private GestureDetector gestureDetector;
	private ImageView screenShotBtn;

	private ImageView adClose;
	private RelativeLayout adCover;
	private RelativeLayout adPlace;
	private AlertDialog adDialog;
	private VideoAd currentAd;
	/**
	 * Instance Handler used only for the ad countdown runnable, kept apart from the static message
	 * handler.
	 */
	private Handler countdownHandler = new Handler();
	/**
	 * Total length in seconds of all pre-roll ads, summed once by loadAd. playAdDuration holds the
	 * seconds of ads already finished, and currentAdIndex is the ad now playing.
	 */
	int adDuration = 0;
	private int currentAdIndex = 0;
	private int playAdDuration = 0;
	private View opSpot;

	private GridLayout epLayout;
	private VideoAPI videoAPI;
	private LocalVideoTaskInfoList localVideoTaskInfoList;
	/**
	 * Maps an episode number to a finished or pending download task for the same anime.
	 * initEpContainer fills it, and later calls overwrite entries with the same key.
	 */
	final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray = new SparseArray<VideoTaskInfo>();

	private View mOverlayHeader;
	private boolean gestureScrolling = false;
	private TextView epBtn;
	private View opBtn;
	private AnimeAPI animeAPI;
	private ImageView lockBtn;
	private boolean isRetrying = false;
	private boolean mEpShowing = false;
	private View epContainer;

	/**
	 * Defaults to "local" and is replaced by the intent's "source" extra. It is part of the
	 * failure-counter cache key, and selectEp matches it against each video's source wording.
	 */
	private String source = "local";

	private View danmukuLoginPopup;
	private ImageView danmukuLoginSureBtn;
	private ImageView danmukuTip;
	private View danmukuTipLayout;
	private boolean isDanmukuTipRead = false;

	private boolean danmukuLoaded;
	private ImageView operateTips;
	private View tipOverlay;
	private TextView tip;
	private TextButtonView danmukuTipAgreeButton;
	private ImageView closeTip;
	private Video currentSelectVideo;
	private TextView sourceText;
	private ViewGroup sourceContainer;
	private TextView qualityText;
	private ViewGroup qualityContainer;
	private View sourceQualityContainer;
	private View lockOverlayRight;
	private View lockOverlay;

	private View lockProgressBar;
	private SeekBar lockProgressSeekbar;
	private TextView lockProgressText;
	private View soundOverlay;
	private VerticalSeekbar soundBar;
	private View brightOverlay;
	private VerticalSeekbar brightBar;

	/**
	 * Time at which the current load or buffering started. It is -1 after a load duration has been
	 * logged, which stops a second load-duration entry until setVideoURI or BUFFERING_START sets
	 * it again.
	 */
	private long startBufferTime;
	/**
	 * Set by a seek, by drag or gesture, so the next BUFFERING_END counts as a load after seeking
	 * and not as a lag.
	 */
	private boolean isModifyProgress;

	private View playButton;

	/**
	 * Volatile because Timer threads reset these flags while the UI thread reads them.
	 */
	private volatile boolean isExit = false;
	private boolean destroyed = false;
	private volatile boolean isDoubleClickPause = false;

	private VideoPlayInfo videoPlayInfo;
	private String title;
	/**
	 * Total length in milliseconds, computed by setOverlayProgress. 0 means unknown, and in that
	 * state seek gestures are ignored.
	 */
	private int totalLength;
	private boolean videoInited;
	private Ep currentEp;
	/**
	 * A non-zero value makes the next initVideo keep currentSectionIndex instead of deriving it
	 * from videoStartTime; initVideo then resets it to 0.
	 */
	private int retryCurrentPlaySectionIndex = 0;
	/**
	 * Quality type sent with each play-info request. It is 4 until the intent's play info or a
	 * user or automatic switch changes it. checkQuality treats a lower number as a lower quality.
	 */
	private int qualityType = 4;
	/**
	 * Section whose URL or duration is being resolved, by script parse or by probing; -1 before
	 * any.
	 */
	private int currentParseSectionIndex = -1;
	/**
	 * Start position in ms for the next load; -1 or 0 means from the start. loadVideoInfo and
	 * onResume set it globally, initVideo turns it into a section-local offset, and loadVideo
	 * consumes it and sets it back to -1.
	 */
	private long videoStartTime = -1;
	private int currentSectionIndex = 0;
	/**
	 * One retry is allowed. retryTime is shared by onError and retryVideoParse, so after one
	 * play-info reload a later error ends the activity.
	 */
	private final int RETRY_LIMIT = 1;
	private int retryTime = 0;
	private int netLowCount = 0;
	/**
	 * Makes the automatic quality downgrade happen at most once per activity instance.
	 */
	private boolean isChecked = false;

	/**
	 * Static so queued messages hold no implicit reference to an activity. Messages whose obj is
	 * not this activity type are dropped, and a finishing activity ignores all of them.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!(msg.obj instanceof VideoVitamioPlayerActivity)) {
				return;
			}

			final VideoVitamioPlayerActivity activity = (VideoVitamioPlayerActivity) msg.obj;

			if (activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			// The load timeout only clears firstLoad; it does not abort the load.
			case MSG_CHECK_VIDEO_LOAD: {
				activity.firstLoad = false;
				break;
			}

			// Re-posts itself every second. It ends only when onDestroy removes messages for this
			// activity or the activity is finishing.
			case MSG_CHECK_SNIPPET: {
				activity.checkSnippet();
				sendMessageDelayed(obtainMessage(MSG_CHECK_SNIPPET, activity),
						1000);
				break;
			}

			// Re-arms itself every 10 seconds and records a new checkpoint. The elapsed-time
			// comparison is skipped for local files and for the very first run, which only clears
			// firstPlay.
			case MSG_CHECK_VIDEO_PLAY_SMOOTHNESS: {
				// 计算播放是否不流畅
				if (!activity.playLocalFile && !activity.firstPlay) {
					if (activity.videoPlayInfo != null
							&& !TextUtils.isEmpty(activity.videoPlayInfo
									.getVideoId())) {
						long playElapsed = (activity.mVideoView
								.getCurrentPosition() - activity.videoPlaySmoothnessCheckPoint);
						if (playElapsed < VIDEO_PLAY_SMOOTHNESS_CHECKPOINT - 1000) {
						}

					}

				}
				activity.firstPlay = false;

				// 检测播放状态
				handler.sendMessageDelayed(
						handler.obtainMessage(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS,
								activity), VIDEO_PLAY_SMOOTHNESS_CHECKPOINT);
				activity.videoPlaySmoothnessCheckPoint = activity.mVideoView
						.getCurrentPosition();// 记录播放检测点
				break;
			}

			// While locked the overlay is hidden at once. Otherwise an open quality or source
			// panel, or a paused video, makes this message re-post itself every OVERLAY_TIMEOUT,
			// so the controls stay up until playback resumes.
			case MSG_FADE_OUT: {

				if (activity.mLocked) {
					activity.hideOverlay(false);
				}

				if (activity.sourceQualityContainer.getVisibility() == View.VISIBLE) {
					sendMessageDelayed(obtainMessage(MSG_FADE_OUT, activity),
							OVERLAY_TIMEOUT);
				} else {
					if (activity.mVideoView.isPlaying()) {
						activity.hideOverlay(false);
					} else {
						sendMessageDelayed(obtainMessage(MSG_FADE_OUT, activity),
								OVERLAY_TIMEOUT);
					}
				}

				break;
			}

			case MSG_HIDE_TIP: {
				activity.hideTip();
				break;
			}

			case MSG_HIDE_LOCK_OVERLAY: {
				// Lock overlay auto-hide, scheduled by showLockOverlay.
				Log.i("PlayerDebug", "hide overlay");
				activity.hideLockOverlay();
				break;
			}

			// Only logged here; no UI change follows.
			case MSG_HIDE_NAV:
				Log.i("Handler", "HIDE_NAV ");

				break;

			// The next tick is timed for the next whole second of playback. For example, pos 12345
			// gives a delay of 1000 - 345 = 655 ms. Ticks continue while the overlay can show
			// progress or the screen is locked.
			case MSG_SHOW_PROGRESS: {
				int pos = activity.setOverlayProgress();
				if (activity.canShowProgress() || activity.mLocked) {
					sendMessageDelayed(obtainMessage(MSG_SHOW_PROGRESS, activity), 1000 - (pos % 1000));
				}
				break;
			}

			// Refreshes battery, network and clock, then repeats about once a minute while the
			// overlay is showing.
			case MSG_SHOW_SYSTEM_INFO: {
				activity.updateSystemInfo();
				if (activity.mShowing) {
					sendMessageDelayed(obtainMessage(MSG_SHOW_SYSTEM_INFO, activity), 60000 - (System.currentTimeMillis() % 1000));
				}

				break;
			}

			case MSG_FADE_OUT_INFO:
				activity.fadeOutInfo();
				break;

			// Feeds the global position to the danmaku view once a second. The loop ends when
			// danmaku is turned off or setOverlayProgress returns a negative value.
			case MSG_DANMAKU_UPDATE: {
				if (activity.isDanmukuShow) {
					int pos = activity.setOverlayProgress();
					if (pos >= 0) {
						activity.simpleDanmukuView.update(0, pos);
					}
					sendMessageDelayed(obtainMessage(MSG_DANMAKU_UPDATE, activity), 1000);
				}
				break;
			}

			case MSG_RELOAD_DANMAKU: {
				if (activity.isDanmukuShow) {
					activity.loadDanmaku(0);
				}
				break;
			}

			// Parse timeout: reports failure code 3 and closes the player. This case has no break
			// and runs on into default, which only breaks.
			case MSG_CHECK_VIDEO_PARSE: {
				Toast.makeText(activity.getApplicationContext(), "获取视频信息失败",
						Toast.LENGTH_SHORT).show();
				YukiLogger.log("Play", "发生播放错误,错误原因是无法解析.");
				activity.addPlayerReportFail(3);
				activity.finish();
			}


			default:
				break;
			}
		}
	};

	/**
	 * epNumber is 1-based, matching the episode grid cells 1 to epCount. episodeId keys the saved
	 * progress and the danmaku requests.
	 */
	private int epCount;
	private int epNumber;
	private String animeId;
	private String episodeId;

	/**
	 * Set by doCreate and playNext. loadVideo arms the 10 s load timeout only while it is true,
	 * and BUFFERING_START or that timeout clears it.
	 */
	private boolean firstLoad = false;// 判断是否第一次播放
	private boolean firstPlay = false;// 判断是否已经开始播放

	private boolean mDragging;
	private int retryPlayTime = 0;

	// 监听点击事件，监控是否创建成功
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			pause();
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			isModifyProgress = true;
			mTime.setText(millisToString(progress, false));
		}

		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			int progress = bar.getProgress();
			// Saved as the global position before it is reduced to a section-local offset.
			recordPlayProgress(progress);
			if (null == videoPlayInfo || null == videoPlayInfo.getSections()
					|| videoPlayInfo.getSections().length == 0) {
				return;
			}

			// 找出进度所在的分段，超出总长时按第一段处理
			int section = 0;
			// For example, sections of 300 s and 200 s with progress 420000: 420000 > 300000
			// leaves 120000, then 120000 <= 200000 selects section 1 with offset 120000.
			for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
				if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
					progress -= (int) videoPlayInfo.getSections()[i]
							.getDuration() * 1000;
				} else {
					section = i;
					break;
				}
			}

			// Same section: seek in place. Clearing the skip flags lets the opening and ending
			// tips show again after the jump, and onSeekComplete restarts playback. Another
			// section goes through playSection, which loads that section and seeks to
			// videoStartTime.
			if (section == currentSectionIndex) {
				mVideoView.seekTo(progress);
				isOpSkiped = false;
				isEdSkiped = false;
				pause();
				showLoadingTips();
				return;
			}
			currentSectionIndex = section;
			videoStartTime = progress;
			playSection();
		}
	};
	private String currentSourceWording;

	/**
	 * Quality picker items carry their VideoQuality as the view tag. Picking a different type
	 * recolors the list, saves progress and the choice, uploads the current report, and reloads
	 * play info at the new quality. Picking the current type only closes the panel.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VideoQuality videoQuality = (VideoQuality) v
					.getTag();
			if (videoQuality.getType() != qualityType) {
				qualityType = videoQuality.getType();
				// 更新标签色
				for (int i = 0; i < qualityContainer.getChildCount(); i++) {
					TextView textView = (TextView) qualityContainer.getChildAt(i);
					textView.setTextColor(getResources().getColor(
							(qualityType == ((VideoQuality) textView.getTag()).getType()) ? R.color.Orange
									: R.color.White));
				}
				qualityText.setText(videoQuality.getDescription());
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

	// 广告倒计时，每秒刷新一次
	private Runnable coundownRunnable = new Runnable() {
		@Override
		public void run() {
			int adProgress = (int) mVideoView.getCurrentPosition() / 1000;
			countdownText.setText("离广告结束还有"
					+ (adDuration - playAdDuration - adProgress) + "秒");
			countdownHandler.postDelayed(coundownRunnable, 1000);
		}
	};

	/**
	 * Returns false when the Vitamio native libraries are not ready, and initPlayer then finishes
	 * the activity.
	 */
	private static boolean checkCompatibility(Activity context) {
		return LibsChecker.checkVitamioLibs(context);
	}

	/**
	 * Progress ticks stop while the user drags, when the overlay is hidden or when playback is
	 * paused.
	 */
	private boolean canShowProgress() {
		return !mDragging && mShowing && mVideoView.isPlaying();
	}

	/**
	 * Resizes the SurfaceView for the current display mode. When system UI is hidden, the full
	 * real screen size is used. Width and height are swapped if they disagree with the
	 * orientation. For example, a 1920x1080 landscape display with a 640x480 video in best fit
	 * gives display ratio 1.78 >= 1.33, so dw = (int)(1080 * 1.333) = 1440 and dh stays 1080.
	 * Nothing changes while either dimension is 0.
	 */
	private void changeSurfaceSize(boolean isSystemUiHide) {
		boolean isPortrait = true;
		int dw = ScreenUtil.getWidth();
		Log.i("PlayerDebug", "real" + ScreenUtil.getRealWidth());
		int dh = getWindow().getDecorView().getHeight();
		if (isSystemUiHide) {
			dw = ScreenUtil.getRealWidth();
			dh = ScreenUtil.getRealHeight();
		}
		mVideoHeight = mVideoView.getVideoHeight();
		mVideoWidth = mVideoView.getVideoWidth();
		Log.i("PlayerDebug", "size is " + dw + "," + dh + "|" + mVideoHeight + "," + mVideoWidth);
		// Any orientation other than portrait is treated as landscape.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = false;
		}
		// 屏幕宽高与当前方向不一致时交换
		if (dw > dh && isPortrait || dw < dh && !isPortrait) {
			int d = dw;
			dw = dh;
			dh = d;
		}
		if (dw * dh != 0) {
			double aspectRatio = (double) mVideoWidth / mVideoHeight;
			double displayAspectRatio = (double) dw / dh;
			switch (mCurrentSize) {
			case SURFACE_16_9:
				aspectRatio = 16.0 / 9.0;
				if (displayAspectRatio < aspectRatio) {
					dh = (int) (dw / aspectRatio);
				} else {
					dw = (int) (dh * aspectRatio);
				}
				break;
			case SURFACE_4_3:
				aspectRatio = 4.0 / 3.0;
				if (displayAspectRatio < aspectRatio) {
					dh = (int) (dw / aspectRatio);
				} else {
					dw = (int) (dh * aspectRatio);
				}
				break;
			case SURFACE_BEST_FIT:
				if (displayAspectRatio < aspectRatio) {
					dh = (int) (dw / aspectRatio);
				} else {
					dw = (int) (dh * aspectRatio);
				}
				break;
			case SURFACE_FIT_HORIZONTAL:
				dh = (int) (dw / aspectRatio);
				break;
			case SURFACE_FIT_VERTICAL:
				dw = (int) (dh * aspectRatio);
				break;
			case SURFACE_ORIGINAL:
				dh = mVideoHeight;
				dw = mVideoWidth;
				break;
			default:
				break;
			}
			// The buffer is fixed to the video's own pixel size, and the layout params scale it to
			// the computed dw by dh box.
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
			lp.width = dw;
			lp.height = dh;
			mSurface.setLayoutParams(lp);
			mSurface.invalidate();
		}
	}

	/**
	 * True once the pre-roll ads are finished, when there are none, or when playback resumes
	 * mid-video. The completion listener uses it to pick between the next ad and the end of a
	 * section.
	 */
	private boolean adPlayed = false;// 判断广告是否已经播放过


    /**
     * On API 18+ the navigation bar is hidden or shown only on devices with soft keys. On API 11
     * to 17 the test is the absence of a permanent menu key, and below API 11 nothing happens. The
     * flags are set on the surface view, whose visibility listener resizes the surface in
     * response.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dimStatusBar(boolean dim) {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        Log.i("player_dev", "I have permanentMenuKey." + hasMenuKey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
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
     * Runs when a content section completes, or from the ending skip tip. More sections left: the
     * next one plays. Otherwise the episode is marked ended, its progress is saved as 0, and the
     * player moves to the next episode, preferring a downloaded copy. With no next episode it
     * finishes; for local files it first offers to delete the download.
     */
    private void endReached() {
        //尝试播放下一切片
        ++currentSectionIndex;
        if (videoPlayInfo == null || videoPlayInfo.getSections() == null ||
                videoPlayInfo.getSections().length <= currentSectionIndex) { //播放结束
            endReached = true;
            recordPlayProgress();
            if (playLocalFile && videoPlayInfo != null) {
                if (isHashNextLocalEp()) { //有本地下一集
                    selectLocalEp(videoTaskInfoSparseArray.get(epNumber + 1));
                } else { //没有了本地缓存下一集
                    DeleteDownloadConfirmActivity.show(this, videoPlayInfo.getVideoId());
                    finish();
                }
            } else { //播放在线视频
                // Online episodes advance only while epNumber < epCount; the last episode closes
                // the player.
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
     * The fade-out runs only if the info box is visible. INVISIBLE, not GONE, keeps its space in
     * the layout.
     */
    private void fadeOutInfo() {
        if (mInfoContainer.getVisibility() == View.VISIBLE) {
            mInfoContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Steps before closing: upload the play report, stop other audio, stop danmaku and its
     * messages, save a last-watched record, send the watch-time stat. The last-watched record is
     * kept only for online video watched to under 80 percent. For example, max 1500000 gives a
     * step of 15000, and progress 1100000 / 15000 = 73 < 80, so it is saved. A seekbar max under
     * 100 ms skips the check.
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
                    CachedData cachedData = new CachedData();
                    cachedData.setData(video);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "Anime.last.video");
                }
            }
        }

        recordVideoPlayStat();
        setResult(Activity.RESULT_OK);
        try {
            // Exceptions from the platform finish are printed and swallowed.
            super.finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //发送视频观看时长统计
    private void recordVideoPlayStat() {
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
     * Returns the saved global position in ms, or 0. The key is the episode id, or the video id
     * for local files without one. When episodeId is empty, videoPlayInfo must be non-null here.
     */
    private long getPlayProgress() {
        String epId = this.episodeId;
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
     * The hide runs through the handler as MSG_FADE_OUT_INFO, so even a delay of 0 hides the info
     * after the current call returns.
     */
    private void hideInfo(int delayTime) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FADE_OUT_INFO, VideoVitamioPlayerActivity.this), delayTime);
    }

    /**
     * Hides the info box through the handler and the spinner at once.
     */
    private void hideLoadingTips() {
        hideInfo();
        mLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Fades out only the overlays still showing, so no fade runs on a view that is already gone.
     */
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

    /**
     * Runs only while the overlay is showing. It stops the progress ticks, hides the controls and
     * dims system UI. fromUser skips the fade animation. The quality and source panel is closed
     * even when the overlay was already hidden.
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
                opBtn.setVisibility(View.GONE); //隐藏下一集、列表等按钮
            }
        }
        hideQualityContainer(); //隐藏清晰度、来源选择
    }

    /**
     * Also resets the picker labels to white.
     */
    private void hideQualityContainer() {
        sourceQualityContainer.setVisibility(View.GONE); //隐藏清晰度、来源选择
        qualityText.setTextColor(getResources().getColor(R.color.White));
        sourceText.setTextColor(getResources().getColor(R.color.White));
        ((TextView) findViewById(R.id.sourcequalityDivider)).setTextColor(getResources().getColor(R.color.White));
    }

    /**
     * Called on create, after a quality or source reload, and when moving to another episode. Each
     * call inflates a new layout, rebinds every view field and listener, resets firstBuffer and
     * the skip flags so the loading screen and tips run again, and starts a new parse monitor
     * thread. videoPlayInfo must be non-null, because the page URL lookup further down reads it.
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
                // MSG_HIDE_LOCK_OVERLAY; keep them in step.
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
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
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
        // The loading animation starts 100 ms after its drawable is attached.
        dance.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        }, 100);
        // Looks up the loading tip for the current time in Unix seconds.
        PlayerTip playerTip = new PlayerTipDao(this).getForTime(System.currentTimeMillis() / 1000);
        if (playerTip != null) {
            Log.d("mzulev5", "Tip:" + playerTip.getMsg());
            loadingtiptext.setText(playerTip.getMsg());
            loadingtiptext.setTextColor(getResources().getColor(R.color.LightGray));
        }
        loadingCon = ((LinearLayout) findViewById(R.id.LoadingCon));

        // Each loading line is a new TextView appended to loadingCon; onBufferingUpdate rewrites
        // the last one with the buffer percent.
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
        // The volume bar is a 0 to 100 percentage of the music stream. For example, volume 7 of 15
        // gives 7 * 100 / 15 = 46.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundBar.setProgressAndThumb(currentVolume * 100 / maxVolume);
        gestureDetector = new GestureDetector(this, new GestureControlListener());
        networkStatus = ((ImageView) findViewById(R.id.NetworkStatus));
        batteryStatusIcon = ((ImageView) findViewById(R.id.BatteryStatusIcon));
        timeIndicator = ((TextView) findViewById(R.id.TimeIndicator));
        nextPopView = findViewById(R.id.next_popup_overlay);
        wifiPopView = findViewById(R.id.wifi_overlay);
        nextPopView.setVisibility(View.GONE);
        wifiPopView.setVisibility(View.GONE);
        playersure = (ImageView) findViewById(R.id.player_sure);
        // Local playback plays the next episode's download if one exists, otherwise streams it.
        playersure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("player", "ep.next");
                if (playLocalFile) {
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
        // Confirming mobile data allows playback for the rest of this activity; cancelling closes
        // the player.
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
        // The episode button is hidden when playing local video with no local list, or when the
        // episode count is 0; the && binds before the ||.
        if ("local".equals(source) && (localVideoTaskInfoList == null || localVideoTaskInfoList.getLocalInfos() == null)
                || epCount == 0) {
            epBtn.setVisibility(View.GONE);
            epContainer.setVisibility(View.GONE);
        }
        // The next-episode button shows only for a known episode that is not the last.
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
            originalUrlTextView.setText(videoPlayInfo.getVideoPageUrl());
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }
        TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
        if (!TextUtils.isEmpty(title)) {
            videoTitle.setText(title);
        } else {
            videoTitle.setVisibility(View.GONE);
        }
        // Pausing from the button also shows the pause ad.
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
        // Unlocking forces mShowing false first so showOverlay redraws the controls.
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocked) {
                    mLocked = false;
                    lockBtn.setSelected(false);
                    mShowing = false;
                    lockProgressBar.setVisibility(View.GONE);
                    showOverlay();
                } else {
                    lockBtn.setSelected(true);
                    // Locking cancels pending MSG_FADE_OUT and MSG_HIDE_NAV and hides the overlay
                    // while mLocked is still false; mLocked is set last.
                    handler.removeMessages(MSG_FADE_OUT);
                    handler.removeMessages(MSG_HIDE_NAV);
                    hideOverlay(false);
                    mLocked = true;
                    TrackUtil.trackEvent("player", "screen.lock");
                }
            }
        });
        mSurface = ((SurfaceView) findViewById(R.id.player_surface));
        // The surface view in the layout is the Vitamio VideoView, so both fields refer to one
        // view.
        mVideoView = (VideoView) mSurface;
        mVideoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // This is an exact match on the whole visibility bitmask: any other flag set
                // alongside SYSTEM_UI_FLAG_HIDE_NAVIGATION takes the false branch.
                if (i == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    changeSurfaceSize(true);
                } else {
                    changeSurfaceSize(false);
                }
            }
        });
        // Player buffer of 2 MiB.
        mVideoView.setBufferSize(1024 * 1024 * 2);
        // A completion while ads are unfinished starts the next ad, or the content once all ads
        // have played. Otherwise it means a content section ended.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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
                    // Buffering start pauses the player and shows the loading tip; play(true) at
                    // BUFFERING_END resumes it. The load timeout is dropped and the smoothness
                    // check restarts from the current position.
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
                        handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
                        handler.removeMessages(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS, VideoVitamioPlayerActivity.this), VIDEO_PLAY_SMOOTHNESS_CHECKPOINT);
                        videoPlaySmoothnessCheckPoint = mp.getCurrentPosition();
                        showLoadingTips();
                        pauseVideo();

                        break;
                    }
                    // Classifies the buffering that just ended. The first one after a load, or one
                    // after a seek, is logged as a load duration. Any other counts as a lag and
                    // may lead to an automatic quality drop.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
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
                        handler.removeMessages(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS);
                        play(true);
                        // On the first buffer end the danmaku starts and the loading screen goes
                        // away.
                        if (firstBuffer) {
                            firstBuffer = false;
                            initDanmaku();
                            loadingOverlay.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED: {
                        downloadSpeed = extra;
                        break;
                    }
                    default:
                        break;
                }
                updateOverlayPausePlay();
                // Returning true marks each info event as handled.
                return true;
            }
        });
        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (downloadSpeed == 0.0f) {
                    downloadSpeed = 10f;
                }
                if (firstBuffer) {
                    // Only while the loading screen is up and already has more than one line.
                    if (loadingOverlay.getVisibility() == View.VISIBLE && loadingCon.getChildCount() > 1 &&
                            loadingCon.getChildAt(loadingCon.getChildCount() - 1) instanceof
                                    TextView) {
                        ((TextView) loadingCon.getChildAt(loadingCon.getChildCount() - 1)).setText("缓冲进度" +
                                percent + "%");

                    }
                }

                String speedText = "";
                if (!playLocalFile) {
                    speedText = Float.toString(downloadSpeed) + " kb/s ";
                }
                mInfo.setText("正在努力加载> < " + speedText + percent + "%");
            }
        });
        // Completing a seek always starts playback, so seeks made while paused resume playing.
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mp.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, int extra) {
                Log.e("####", "onError:" + what);
                // Local files only get a toast; there is no retry.
                if (playLocalFile) {
                    Toast.makeText(getApplicationContext(), "本地视频文件已损坏~", Toast.LENGTH_LONG).show
                            ();
                } else {
                    // On error, the position within the current section is kept first so any
                    // retry can seek back to it. The first error of a cycle reloads the same
                    // section URL and headers and seeks back. retryPlayTime caps this at one try
                    // before escalating.
                    videoStartTime = mSeekbar.getProgress(); // 记录上次播放
                    for (int i = 0; i < currentSectionIndex && i < videoPlayInfo.getSections().length; i++) {
                        videoStartTime -= (long) (videoPlayInfo.getSections()[i].getDuration() * 1000.0);
                    }
                    // retryPlayTime is cleared on escalation, so each new error cycle gets one
                    // in-place reload again.
                    if (retryPlayTime < RETRY_LIMIT && currentSectionIndex < videoPlayInfo.getSections().length) {
                        VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];
                        setVideoURI(Uri.parse(section.getVideoUrl()), section.getHeaders());
                        mVideoView.seekTo(videoStartTime);
                        retryPlayTime++;
                    } else {
                        retryPlayTime = 0;
                        addPlayerReportFail(1);
                        uploadEventTrackPlayLog();// 上报播放失败日志
                        int messageId;
                        // Error code 200 selects a progressive-playback message resource by name,
                        // and any other code the generic one. Only its id goes into the log line.
                        if (what == 200) {
                            messageId = getResources().getIdentifier
                                    ("VideoView_error_text_invalid_progressive_playback", "string", getPackageName());
                        } else {
                            messageId = getResources().getIdentifier
                                    ("VideoView_error_text_unknown", "string", getPackageName());

                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(animeId).append(",").append(epNumber).append("话").append(",");
                        sb.append("section ").append(currentSectionIndex);
                        sb.append(" ,url is ");
                        sb.append(videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl());
                        YukiLogger.log("Play", "发生播放错误,错误代码是" + messageId + ",".concat(sb.toString()));
                        // After the one allowed play-info reload, the failure counter for this
                        // episode and source is raised, starting at 1 when nothing is read back,
                        // and the player closes.
                        if (retryTime >= RETRY_LIMIT) {
                            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG)
                                    .show();
                            Integer failCount = (Integer) CacheUtil.readCache("forbidden.source." + episodeId + "." + source, 300000L);
                            if (failCount == null) {
                                CacheUtil.saveData("forbidden.source." + episodeId + "." + source, 1);
                            } else {
                                CacheUtil.saveData("forbidden.source." + episodeId + "." + source, failCount + 1);
                            }
                            finish();
                        } else {
                            retryTime++;
                            // Reloads play info at the current quality.
                            // retryCurrentPlaySectionIndex makes initVideo keep the current
                            // section, and the seek uses the seekbar's global progress.
                            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),
                                    new BaseApiListener<VideoPlayInfo>() {
                                @Override
                                protected void onApiSuccess(VideoPlayInfo data) {
                                    VideoVitamioPlayerActivity.this.videoPlayInfo = data;
                                    retryCurrentPlaySectionIndex = currentSectionIndex;
                                    initVideo();
                                    mVideoView.seekTo(mSeekbar.getProgress());
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                                    // Failure code 2 marks a failed play-info request.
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
                return true;
            }
        });

        mSurfaceHolder = mSurface.getHolder();

        // The surface uses a 32-bit RGBX pixel format.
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
        // Tapping the page URL opens the web player with the same play info and closes this one.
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
        // Marks the current episode cell, grid index epNumber - 1.
        highlightEp(epNumber);
        epLayout.setVerticalScrollbarPosition(300);

        // Runs after layout, so the scroll view has its size.
        epContainer.post(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollEp = (ScrollView) findViewById(R.id.scrollEp);
                scrollEp.scrollTo(0, 800);
            }
        });

    }

    /**
     * Without a logged-in user the login popup shows instead of the input. Otherwise the soft
     * keyboard is toggled 200 ms later, once the input view is showing.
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
                    InputMethodManager imm = (InputMethodManager) (VideoVitamioPlayerActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
        }
    }

    /**
     * Only when a video has been set up and progress is past 0. Playback pauses, the current frame
     * gets a watermark in its lower right corner, and it is saved as a JPEG at quality 100 with a
     * random UUID name. A media scan broadcast follows, then playback resumes on both success and
     * failure.
     */
    private void screenShot() {
        if (!videoInited || mSeekbar == null || mSeekbar.getProgress() <= 0) {
            Toast.makeText(getApplicationContext(), "当前没有图像哦", Toast.LENGTH_SHORT).show();
            return;
        }
        pause();
        Bitmap bitmap = mVideoView.getCurrentFrame();
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                Canvas canvas = new Canvas(bitmap);
                Bitmap watermark = ((BitmapDrawable) getResources().getDrawable(R.drawable.player_screenshot_watermark)).getBitmap();
                // The watermark is scaled to 14% of the frame width, keeping its aspect ratio. A
                // 1280-wide frame gives watermarkWidth = 179; a 200x100 watermark then gets
                // watermarkHeight = 100 * 179 / 200 = 89. It is drawn 20 px in from the right and
                // bottom edges.
                int watermarkWidth = (int) (bitmap.getWidth() * 0.14);
                int watermarkHeight = watermark.getHeight() * watermarkWidth / watermark.getWidth();

                Matrix matrix = new Matrix();
                matrix.postScale(watermarkWidth, watermarkHeight);
                Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, watermarkWidth, watermarkHeight, true);
                canvas.drawBitmap(scaledWatermark, bitmap.getWidth() - 20 - watermarkWidth, bitmap.getHeight() - 20 - watermarkHeight, null);
                canvas.save();

                String path = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                final String imagePath = path + "/" + UUID.randomUUID() + ".jpg";
                file = new File(imagePath);
                file.createNewFile();
                fos = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                Toast.makeText(this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();

                // Refresh album.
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
    }

    /**
     * Creates a gray small-font line for the loading screen.
     */
    private TextView getPlayTipTextView() {
        TextView textView = new TextView(getApplicationContext());
        textView.setTextColor(getResources().getColor(R.color.Gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.SmallFontSize));
        return textView;
    }

    /**
     * The only retry path for missing or unusable play info, sharing retryTime with onError. It
     * drops any pending parse timeout and reloads play info from section 0. isRetrying makes a
     * later script-parse result resume the current section. A second call closes the player.
     */
    private void retryVideoParse() {
        if (retryTime < RETRY_LIMIT) {
            handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
            retryTime++;
            uploadEventTrackPlayLog();
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),
                    new BaseApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(VideoPlayInfo result) {
                            videoPlayInfo = result;
                            isRetrying = true;
                            initVideo();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMsg) {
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
     * Runs on the first buffer end of each load. It starts the once-a-second skip-tip checks and
     * the danmaku view, binds the danmaku controls, and adds the emotion fragment if none exists.
     * It then applies the saved show or hide choice.
     */
    private void initDanmaku() {
        danmukuLoaded = false;
        simpleDanmukuView = (SimpleDanmukuView) findViewById(R.id.danmakuView);
        handler.sendMessage(handler.obtainMessage(MSG_CHECK_SNIPPET, VideoVitamioPlayerActivity.this));
        isDanmukuTipRead = DanmukuTipHelper.isDanmukuTipRead();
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
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        if (fragment == null) {
            // isDestroyed exists from API 17; this branch uses it from API 18, and older versions
            // use the destroyed field. commitAllowingStateLoss allows the commit even after state
            // is saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!isDestroyed()) {
                    fragment = EmotionPagerFragment.newInstance(this);
                    fm.beginTransaction().replace(R.id.emotionFragment, fragment).commitAllowingStateLoss();
                }

            } else {
                if (!destroyed) {
                    fragment = EmotionPagerFragment.newInstance(this);
                    fm.beginTransaction().replace(R.id.emotionFragment, fragment).commitAllowingStateLoss();
                }
            }
        }

        // Keep the input method from going fullscreen.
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
                    // 表情键盘隐藏，需要显示普通键盘
                    InputMethodManager inputManager = (InputMethodManager) VideoVitamioPlayerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(danmukuEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        sendDanmukuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("player", "danmu.post_post_click");
                if (!TextUtils.isEmpty(danmukuEdit.getText().toString())) {
                    final String content = danmukuEdit.getText().toString();
                    // The time point sent is the seekbar position in whole seconds.
                    danmukuAPI.sendDanmukuForEp(episodeId, content, mSeekbar.getProgress() / 1000,
                            new BaseApiListener<Danmuku>() {

                                @Override
                                protected void onApiSuccess(Danmuku result) {
                                    TrackUtil.trackEvent("player", "danmu.post_post_success");

                                    User user = DataReader.getInstance().getCurrentUser();
                                    if (user != null) {
                                        Danmuku danmuku = new Danmuku();
                                        danmuku.setContent(content);
                                        // The local copy is placed two units after the view's
                                        // current time, so it is still ahead of playback when
                                        // added. It carries the text that was sent, not the
                                        // current input.
                                        danmuku.setTimePoint(simpleDanmukuView.getTime() + 2);
                                        danmuku.setUser(user);

                                        simpleDanmukuView.addDanmuku(danmuku);
                                    }

                                    danmukuEdit.setText("");
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMsg) {
                                    TrackUtil.trackEvent("player", "danmu.post_post_fail");

                                    Toast.makeText(getApplicationContext(), "发送弹幕失败了", Toast.LENGTH_SHORT).show();

                                    play();
                                    danmukuEditView.setVisibility(View.GONE);
                                    emotionFragment.setVisibility(View.GONE);
                                    emotionBtn.setSelected(false);
                                    danmukuEdit.setText("");
                                }
                            });

                    // The confirmation toast shows as soon as the request is sent, before any
                    // reply. The input then closes and playback resumes after 200 ms.
                    Toast.makeText(getApplicationContext(), "弹幕已发送!", Toast.LENGTH_SHORT).show();

                    danmukuEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) (VideoVitamioPlayerActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            play();
                            danmukuEditView.setVisibility(View.GONE);
                            emotionFragment.setVisibility(View.GONE);
                            emotionBtn.setSelected(false);
                        }
                    }, 200);
                } else {
                    TrackUtil.trackEvent("player", "danmu.post_post_fail_empty");
                    Toast.makeText(getApplicationContext(), "不能发送空弹幕", Toast.LENGTH_SHORT).show();
                }
            }
        });

        writeDanmukuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pause();
                TrackUtil.trackEvent("player", "danmu.post_start");
                // The first post shows the rules tip. Agreeing saves that the tip was read and
                // opens the input.
                if (!isDanmukuTipRead) {
                    try {
                        danmukuTip.setImageResource(R.drawable.danmuku_tip);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    danmukuTipAgreeButton = (TextButtonView) VideoVitamioPlayerActivity.this
                            .findViewById(R.id.danmukuTipAgreeButton);
                    danmukuTipLayout = VideoVitamioPlayerActivity.this.findViewById(R.id.danmukuTipLayout);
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
                    TrackUtil.trackEvent("player", "danmu.hide");
                    setDanmakuShowConfig(false);
                    Toast.makeText(getApplicationContext(), "弹幕已经关闭", Toast.LENGTH_SHORT).show();
                    // The button shows the "on" image while danmaku is hidden and "off" while it
                    // is shown, so it reads as the action to take.
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                } else {
                    TrackUtil.trackEvent("player", "danmu.show");
                    setDanmakuShowConfig(true);
                    Toast.makeText(getApplicationContext(), "弹幕已经打开", Toast.LENGTH_SHORT).show();
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));
                }
            }
        });

        // The saved danmaku flag is read here; danmaku stays hidden unless it was saved as true.
        CachedData data = CachedData.readFromDatabase("Danmuku.video.show");
        if (data != null && data.getData() != null) {
            Boolean danmuShowFlag = (Boolean) data.getData();
            if (danmuShowFlag) {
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
            // The button image is set 300 ms later.
            toggleDanmukuBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleDanmukuBtn.setImageDrawable(VideoVitamioPlayerActivity.this.getResources().getDrawable(R.drawable.player_footer_btn_off));
                }
            }, 300);

        } else {
            simpleDanmukuView.setVisibility(View.GONE);
            toggleDanmukuBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleDanmukuBtn.setImageDrawable(VideoVitamioPlayerActivity.this.getResources().getDrawable(R.drawable.player_footer_btn_on));
                }
            }, 300);
        }
    }

    /**
     * Loads danmaku in pages of 500, each success asking for the next page. For example, 1200
     * items come from offsets 0, 500 and 1000, and the empty page at 1500 starts the update ticks.
     * A failed page stops loading silently.
     */
    private void loadDanmaku(final int from) {
        // Set before the request is sent, so turning danmaku on does not post MSG_RELOAD_DANMAKU
        // for a second load. It stays true after a failure, so nothing is reloaded.
        danmukuLoaded = true;
        danmukuAPI.findDanmukuByEpId(episodeId, from, 500, new BaseApiListener<Danmuku[]>() {

            @Override
            protected void onApiSuccess(Danmuku[] result) {
                if (result != null && result.length > 0) {
                    simpleDanmukuView.addDanmukus(result);
                    loadDanmaku(from + 500);
                } else {
                    simpleDanmukuView.setDanmukuBehindUIWidgets();
                    handler.sendMessage(handler.obtainMessage(MSG_DANMAKU_UPDATE, VideoVitamioPlayerActivity.this));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMsg) {
            }
        });
    }

    /**
     * Saves the choice under "Danmuku.video.show", so initDanmaku restores it next time. Hiding
     * also cancels pending reloads and update ticks.
     */
    private void setDanmakuShowConfig(boolean show) {
        if (show) {
            isDanmukuShow = true;
            simpleDanmukuView.setVisibility(View.VISIBLE);
            // MSG_RELOAD_DANMAKU is posted only if no load has started yet.
            if (!danmukuLoaded) {
                handler.sendMessage(handler.obtainMessage(MSG_RELOAD_DANMAKU, VideoVitamioPlayerActivity.this));
            }
            handler.sendMessage(handler.obtainMessage(MSG_DANMAKU_UPDATE, VideoVitamioPlayerActivity.this));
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
     * Shows the gesture help image only until it has been shown once, then saves that it was
     * shown. On that first run it also seeds the danmaku flag as false in CacheUtil when nothing
     * is stored there.
     */
    private void initGestureTips() {
        CachedData cachedGestureTips = CachedData.readFromDatabase("VideoPlayer.Gesture.Tips");
        if (cachedGestureTips == null || !((Boolean) cachedGestureTips.getData())) {
            operateTips.setVisibility(View.VISIBLE);
            
            operateTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateTips.setVisibility(View.GONE);
                }
            });
            
            Object cachedDanmuShow = CacheUtil.readCache("Danmuku.video.show", -1l);
            if (cachedDanmuShow == null) {
                CacheUtil.saveData("Danmuku.video.show", false);
            }
            
            CachedData saveData = new CachedData();
            saveData.setData(true);
            saveData.setUpdatedAt(System.currentTimeMillis());
            saveData.save(DataMgr.getInstance(), "VideoPlayer.Gesture.Tips");
        }
    }
    
    /**
     * Builds one grid cell per episode. Downloaded episodes show a flag and play locally; the
     * others stream. The container width fits four 50 dp cells: 4 * 50 + 6 * 6 + 2 * 12 = 260 dp.
     */
    private void initEpContainer() {
        List<VideoTaskInfo> videoTaskInfos = VideoDownloadMgr.getInstance(this).getAllTaskInfos();
        for (VideoTaskInfo taskInfo : videoTaskInfos) {
            if (taskInfo.getAnimeId().equals(animeId)) {
                videoTaskInfoSparseArray.put(taskInfo.getEpNumber(), taskInfo);
            }
        }
        
        if (epCount > 0) {
            final RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) epContainer.getLayoutParams();
            l.width = DensityUtil.dip2px(this, 50) * 4 + DensityUtil.dip2px(this, 6) * 6 + DensityUtil.dip2px(this, 12) * 2;
            
            for (int i = 1; i <= epCount; i++) {
                final int index = i;
                final View epview = getLayoutInflater().inflate(R.layout.element_ep_player, null);
                
                int width = DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 50);
                int height = (int) (width * 0.6);
                
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = width;
                params.height = height;
                
                // Four cells per row. i % 4 == 1 is the first column, with no left margin, and i %
                // 4 == 0 is the last, with no right margin. Cells are 50 dp wide and 30 dp tall.
                if (i % 4 == 1) {
                    params.setMargins(0, DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                } else if (i % 4 == 0) {
                    params.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), 0, DensityUtil.dip2px(this, 6));
                } else {
                    params.setMargins(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
                }
                
                epview.setLayoutParams(params);
                
                ((TextView) epview.findViewById(R.id.ep)).setTextSize(14);
                ((TextView) epview.findViewById(R.id.ep)).setText(String.valueOf(i));
                
                epLayout.addView(epview);
                
                if (videoTaskInfoSparseArray.get(i) != null) {
                    epview.findViewById(R.id.flag).setVisibility(View.VISIBLE);
                    final VideoTaskInfo info = videoTaskInfoSparseArray.get(i);
                    epview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) epview.findViewById(R.id.flag))
                                            .setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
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
                                    ((ImageView) epview.findViewById(R.id.flag))
                                            .setImageDrawable(getResources().getDrawable(R.drawable.player_btn_episode_corner_current));
                                }
                            });
                            selectEp(index);
                            TrackUtil.trackEvent("player", "ep.change");
                        }
                    });
                    
                }
            }
        }
    }
    
    /**
     * Ignores episode 0 and an empty grid.
     */
    private void highlightEp(final int ep) {
        if (epLayout.getChildCount() > 0 && ep > 0 && (epLayout.getChildAt(ep - 1) != null)) {
            
            TextView epText = (TextView) epLayout.getChildAt(ep - 1).findViewById(R.id.ep);
            epText.setBackgroundColor(getResources().getColor(R.color.Orange));
            
            epText.post(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) epLayout.getChildAt(ep - 1).findViewById(R.id.flag)).setImageDrawable(getResources()
                            .getDrawable(R.drawable.player_btn_episode_corner_current));
                }
            });
        }
    }
    
    /**
     * Opening the list closes the quality panel, then scrolls 100 ms later toward the current
     * episode. y = (epNumber / 3) * 0.6 of 70 dp; for example, episode 10 gives 3 * 42 dp.
     */
    private void toggleEpContainer() {
        if (mEpShowing) {
            epContainer.setVisibility(View.VISIBLE);
            sourceQualityContainer.setVisibility(View.GONE);
            findViewById(R.id.epBtn).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 70);
                    int height = (int) (width * 0.6);
                    int y = (VideoVitamioPlayerActivity.this.epNumber / 3) * height;
                    ((ScrollView) findViewById(R.id.scrollEp)).smoothScrollTo(0, y);
                }
            }, 100);
        } else {
            epContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Closes the player when the Vitamio libraries fail the check.
     */
    private void initPlayer() {
        
        if (!checkCompatibility(this)) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().findViewById(android.R.id.content);
        }
        
    }
    
    /**
     * Builds the source and quality pickers. They are hidden for local files, when there is no
     * current quality, or when there is at most one quality and the episode has several sources. A
     * source pick stores the chosen video, which loadVideoInfo then requests; a quality pick goes
     * through menuClick.
     */
    private void initPopView() {
        
        if (playLocalFile) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else if (videoPlayInfo.getQuality() == null) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else if ((videoPlayInfo.getAvailableQualities() == null || videoPlayInfo.getAvailableQualities().length <= 1 || videoPlayInfo
                .getQuality() == null) && (currentEp != null && currentEp.getVideos() != null && currentEp.getVideos().length > 1)) {
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.GONE);
        } else {
            
            findViewById(R.id.qualitySourceTextContainer).setVisibility(View.VISIBLE);
            if (currentEp != null && currentEp.getVideos() != null) {
                for (final Video video : currentEp.getVideos()) {
                    
                    final TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                    qualityItem.setText(video.getSourceWording());
                    if (video.getSourceWording() != null && video.getSourceWording().equals(currentSourceWording)) {
                        currentSelectVideo = video;
                        qualityItem.setTextColor(getResources().getColor(R.color.Orange));
                    }
                    qualityItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentSourceWording = qualityItem.getText().toString();
                            currentSelectVideo = video;
                            recordPlayProgress();
                            loadVideoInfo();
                            TrackUtil.trackEvent("player", "source.change");
                        }
                    });
                    sourceContainer.addView(qualityItem);
                }
            }
            
            if (videoPlayInfo.getAvailableQualities() != null) {
                for (VideoQuality quality : videoPlayInfo.getAvailableQualities()) {
                    
                    TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                    qualityItem.setText(quality.getDescription());
                    qualityItem.setTag(quality);
                    qualityItem.setOnClickListener(menuClick);
                    qualityItem.setTextColor(getResources().getColor(
                            quality.getType() == videoPlayInfo.getQuality().getType() ? R.color.Orange : R.color.White));
                    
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
            
        }
        
    }
    
    /**
     * Sums the ad durations only while adDuration is not yet positive. With no ads, adPlayed is
     * set so playSection goes straight to the content.
     */
    private void loadAd() {
        if (adDuration <= 0) {
            if (videoPlayInfo == null || videoPlayInfo.getVideoAds() == null || videoPlayInfo.getVideoAds().length <= 0) {
                adPlayed = true;
            } else {
                for (VideoAd videoAd : videoPlayInfo.getVideoAds()) {
                    adDuration += videoAd.getSection().getDuration();
                }
            }
        }
        
    }
    
    /**
     * Runs the pre-roll ads as a small state machine driven by completion events. The first call
     * plays ad 0 and starts the countdown. Each later call, while ads remain, adds the finished
     * ad's seconds and plays the next. The last call stops the countdown, marks ads played and
     * starts the content. Returns true only in that last case.
     */
    private boolean playAd() {
        if (currentAd == null && currentAdIndex == 0) {
            pauseVideo();
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoURI(Uri.parse(currentAd.getSection().getVideoUrl()), currentAd.getSection().getHeaders());
            playVideo();
            countdownHandler.postDelayed(coundownRunnable, 1000);
            countdownText.setText("离广告结束还有" + adDuration + "秒");
            countdownView.setVisibility(View.VISIBLE);
            return false;
        } else if (currentAdIndex + 1 < videoPlayInfo.getVideoAds().length) {
            pauseVideo();
            playAdDuration += currentAd.getSection().getDuration();
            currentAdIndex++;
            currentAd = videoPlayInfo.getVideoAds()[currentAdIndex];
            setVideoURI(Uri.parse(currentAd.getSection().getVideoUrl()), currentAd.getSection().getHeaders());
            playVideo();
            return false;
        } else {
            countdownHandler.removeCallbacks(coundownRunnable);
            countdownView.setVisibility(View.GONE);
            adPlayed = true;
            playSection();
            return true;
        }
    }
    
    /**
     * Joins headers into one "headers" entry as key:value lines ending in CRLF. For example,
     * {Referer: a, Cookie: b} becomes "Referer:a\r\nCookie:b\r\n". With a null map the URI is set
     * without headers. The buffer timer restarts for load reporting.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        Map<String, String> videoHeaders = new HashMap<String, String>();
        String videoHeadStr = "";
        if (headers != null && headers.keySet() != null) {
            for (String key : headers.keySet()) {
                videoHeadStr += key + ":" + headers.get(key) + "\r\n";
            }
            videoHeaders.put("headers", videoHeadStr);
        }
        if (videoHeaders.size() > 0)
            mVideoView.setVideoURI(uri, videoHeaders);
        else
            mVideoView.setVideoURI(uri);
        startBufferTime = System.currentTimeMillis();
    }
    
    /**
     * Tapping the screen during an ad pauses it and asks before opening the ad link. Either button
     * dismisses the dialog, and dismissal resumes the ad if it is not playing.
     */
    private void popAdDialog() {
        if (mVideoView.isPlaying()) {
            pauseVideo();
        }
        adDialog = new AlertDialog.Builder(this).setTitle("确认离开播放页面").setMessage("确定要跳转到广告页面吗").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                YukiApplication.getInstance().openUrl(currentAd.getUrl());
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adDialog.dismiss();
                    }
                }).create();
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mVideoView.isPlaying()) {
                    playVideo();
                }
            }
        });
        adDialog.show();
    }
    
    /**
     * Prepares sections, then starts playback through playSection. The first section with no URL
     * but a parse host and script is resolved in a WebView, and JavaScriptHandler calls back into
     * this method. In multi-section videos, the first section with a URL but no duration is loaded
     * only so onPrepared can record its length, then suspended before this method runs again. Once
     * neither case remains, the start offset is mapped to a section.
     */
    private void initVideo() {
        videoInited = false;
        
        /*
         * 匹配直接解析
         */
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (TextUtils.isEmpty(videoPlayInfo.getSections()[i].getVideoUrl())
                        && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseHost())
                        && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseScript())) {
                    currentParseSectionIndex = i;
                    parseVideo(videoPlayInfo.getSections()[i].getDirectParseHost(), videoPlayInfo.getSections()[i].getDirectParseScript());
                    return;
                }
            }
        }
        
        /**
         * 匹配动态获取播放时长
         * 有些多段的视频片段没有时间
         */
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 1) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                VideoSection section = videoPlayInfo.getSections()[i];
                if (!TextUtils.isEmpty(section.getVideoUrl())
                        && section.getDuration() <= 0) {
                    currentParseSectionIndex = i;
                    pauseVideo();
                    setVideoURI(Uri.parse(section.getVideoUrl()), section.getHeaders());
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (!videoInited && mVideoView != null && videoPlayInfo != null && videoPlayInfo.getSections() != null
                                    && currentParseSectionIndex >= 0 && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                                videoPlayInfo.getSections()[currentParseSectionIndex]
                                        .setDuration(mVideoView.getDuration() / 1000.0);
                                // Suspends the probe load before initVideo runs again with the
                                // section's duration now known.
                                mVideoView.suspend();
                                initVideo();
                                if(firstBuffer){
                                    TextView tip = getPlayTipTextView();
                                    tip.setText("准备成功");
                                    loadingCon.addView(tip);
                                }
                            }
                        }
                    });
                    playVideo();
                    return;
                }
            }
        }
        
        // Replaces any probing listener, so a later prepare does not rewrite durations.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                
            }
        });
        
        if (playLocalFile)
            allowedMultiplyPlay = true;
        else
            allowedMultiplyPlay = false;
        
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 0) {
            if (retryCurrentPlaySectionIndex == 0) {
                // Skip the sections the start position has already passed; falls back to the first section
                int playIndex = 0, index;
                for (index = 0; index < videoPlayInfo.getSections().length; index++) {
                    if (videoStartTime > videoPlayInfo.getSections()[index].getDuration() * 1000.0 && !allowedMultiplyPlay) {
                        videoStartTime -= (int) videoPlayInfo.getSections()[index].getDuration() * 1000;
                    } else {
                        playIndex = index;
                        break;
                    }
                }
                
                currentSectionIndex = playIndex;
            } else {
                retryCurrentPlaySectionIndex = 0;
            }
            
        }
        videoInited = true;
        
        playSection();
    }
    
    /**
     * Loads the current section and applies any pending start offset. Local files are merged into
     * one section with every file path; the durations are summed as whole seconds by the compound
     * int assignment, so 300.5 and 200.7 give 300 and then 500. The merge replaces the section
     * array, so the index stays 0 from then on.
     */
    private void loadVideo() {
        // The delayed MSG_CHECK_VIDEO_LOAD is only scheduled on the first load of a known video id.
        // Removing any pending one first keeps at most one queued.
        if (firstLoad && videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_LOAD, this), VIDEO_LOAD_TIME_OUT);
        }
        
        pauseVideo();
        if (allowedMultiplyPlay) {
            VideoSection section = new VideoSection();
            int duraction = 0;
            String[] multiplyPath = new String[videoPlayInfo.getSections().length];
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                duraction += videoPlayInfo.getSections()[i].getDuration();
                multiplyPath[i] = videoPlayInfo.getSections()[i].getVideoUrl();
            }
            section.setDuration(duraction);
            currentSectionIndex = 0;
            videoPlayInfo.setSections(new VideoSection[] { section });
            mVideoView.setMultiplyVideoPath(multiplyPath);
        } else {
            setVideoURI(Uri.parse(videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl()),
                    videoPlayInfo.getSections()[currentSectionIndex].getHeaders());
            isInitLoding = true;
        }
        playVideo();
        // Seeking then pausing leaves the resume to BUFFERING_END. The offset is cleared so it is
        // applied once only.
        if (videoStartTime > 0) {
            mVideoView.seekTo((int) videoStartTime);
            pauseVideo();
            videoStartTime = -1;
        }
        
    }

    public void hideTip() {
        if (tipOverlay.getVisibility() == View.VISIBLE) {
            tipOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        tipOverlay.setVisibility(View.GONE);
    }

    //加载视频详情
    private void loadVideoInfo(){
        if (videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            addPlayerReportFail(2);
            retryVideoParse();
            return;
        }

        String videoid;
        if(currentSelectVideo != null) {
            videoid = currentSelectVideo.getId();
        }else{
            videoid = videoPlayInfo.getVideoId();
        }
        videoAPI.loadVideoPlayInfo(videoid, currentSectionIndex, qualityType, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
            @Override
            protected void onApiSuccess(VideoPlayInfo v) {
                if (v != null) {
                    videoPlayInfo = v;
                }
                videoStartTime = getPlayProgress();
                videoStartTime = Math.max(0, videoStartTime - 2000);
                initLayout();
                initPlayer();
                initVideo();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
                play();
            }
        });
    }

    /**
     * skipTotime is a global ms target, and 0 means skip to the end: the index is set to the last
     * section so endReached moves on to the next episode or finishes. Other targets are mapped to
     * a section the same way a seekbar drop is.
     */
    private void showSkip(final long skipTotime, String text) {
        tip.setText(text);
        tip.setTextColor(getResources().getColor(R.color.Orange));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nowTime = skipTotime;
                pauseVideo();
                if (skipTotime == 0) {
                    tipOverlay.setVisibility(View.GONE);
                    currentSectionIndex = videoPlayInfo.getSections().length - 1;
                    endReached();
                    return;
                }
                int index = 0;
                // 找到目标时间所在的分段，并换算成分段内的时间
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    if (!(nowTime > videoPlayInfo.getSections()[i].getDuration() * 1000.0)) {
                        index = i;
                        break;
                    }
                    nowTime -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                }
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

        // MSG_HIDE_TIP carries this activity as obj, so removeCallbacksAndMessages(this) in
        // onDestroy drops it along with the others.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_TIP, this), 5000);
    }

    //判断当前进度是不是在片头片尾的时间戳上
    private void checkSnippet() {
        if(videoPlayInfo != null && videoPlayInfo.getVideoTimeSnippets() != null) {
            for (TimeSnippet timeSnippet : videoPlayInfo.getVideoTimeSnippets()) {
                // Recomputed inside the loop; the call also refreshes the seekbar and time labels.
                int nowtime = setOverlayProgress();
                long endtime = timeSnippet.getEndTime();
                if (nowtime > timeSnippet.getStartTime() && (nowtime < endtime || endtime <= 0)) {
                    String tips;
                    switch (timeSnippet.getEventType()) {
                        case 1:
                            if (!isOpSkiped && tipOverlay.getVisibility() != View.VISIBLE) {
                                isOpSkiped = true;
                                tips = "点此跳过片头";
                                showSkip(endtime, tips);
                            }
                            break;
                        case 3:
                            if (!isEdSkiped) {
                                if (tipOverlay.getVisibility() == View.VISIBLE) {
                                    return;
                                }
                                isEdSkiped = true;
                                tips = "点此跳过片尾";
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

    /**
     * Called on each lag. netLowCount counts lags while a download rate is known and resets
     * otherwise. The third in a row triggers a one-time downgrade to the highest quality type
     * below the current one; for example, types 1 to 4 with current 4 give 3. With nothing lower
     * available, only a toast suggests pausing.
     */
    private void checkQuality(){
        if(videoPlayInfo == null || videoPlayInfo.getAvailableQualities() == null){
            return;
        }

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
                if(quality.getType() < qualityType){
                    resolutionLowest = false;
                    if(videoQuality == null || quality.getType() > videoQuality.getType()){
                        videoQuality = quality;
                    }
                }
            }
            if(resolutionLowest){
                Toast.makeText(getApplicationContext(), "当前网速太低啦，建议暂停一会儿", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplicationContext(), "当前网速太低啦，已自动切换到较低清晰度", Toast.LENGTH_LONG).show();
                qualityType = videoQuality.getType();
                TextView qualityItem;
                for (int i = 0; i < qualityContainer.getChildCount(); i++) {
                    qualityItem = (TextView) qualityContainer.getChildAt(i);
                    qualityItem.setTextColor(getResources().getColor(qualityType == ((VideoQuality) qualityItem.getTag()).getType() ? R.color.Orange : R.color.White));
                }
                qualityText.setText(videoQuality.getDescription());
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

    /**
     * A new intent replaces the current one and runs the whole setup again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        doCreate();
    }

    /**
     * Showing system UI brings the overlay back unless the visibility equals exactly the
     * hide-navigation or the layout-fullscreen flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate();
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if (visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && visibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                showOverlay();
            }
        });
        TrackUtil.trackPageView("player");
        ADUtil.getInstance().preparePauseAD(this);
    }

    /**
     * Reads the episode, play info, source and local-file flag from the intent, then builds the
     * layout. It does not start playback; the onResume that follows onCreate calls initVideo.
     * getExtras() must be non-null.
     */
    protected void doCreate() {
        EventBus.getDefault().post(new StopCommand());
        startTime = System.currentTimeMillis();
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        animeId = getIntent().getStringExtra("animeId");
        epCount = getIntent().getIntExtra("epCount", 0);
        epNumber = getIntent().getIntExtra("epNumber", 0);

        localVideoTaskInfoList = (LocalVideoTaskInfoList) getIntent().getExtras().get("localinfos");
        if (localVideoTaskInfoList != null && localVideoTaskInfoList.getLocalInfos() != null) {
        }

        videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        currentSourceWording = getIntent().getStringExtra("source");
        episodeId = getIntent().getStringExtra("episodeId");
        currentEp = (Ep) getIntent().getExtras().get("EP");
        playLocalFile = getIntent().getBooleanExtra("playLocalFile", false);

        title = getIntent().getStringExtra("title");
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
                // Measures the keyboard until a height above 100 px is found: screen height -
                // visible frame height - status bar. For example, 1920 - 1100 - 60 = 760 px is
                // stored. After that the window pans instead of resizing.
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

        // Local files still ask the server for the skip-tip snippets, with quality type 2, and
        // copy only those into the local play info.
        if (playLocalFile) {
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, 2, String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new BaseApiListener<VideoPlayInfo>() {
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
        // MSG_SHOW_PROGRESS is tagged with this activity, like every message posted here, so
        // onDestroy can remove it.
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
    }

    /**
     * removeCallbacksAndMessages(this) removes only the queued messages whose obj is this
     * activity.
     */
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

    /**
     * Progress is saved on every pause. Playback pauses and screen-on is released unless the pause
     * comes from the keyguard.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 如果是锁屏行为, 不pause
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = kgMgr.inKeyguardRestrictedInputMode();
        recordPlayProgress();
        if (!isLocked) {
            pauseVideo();
            mSurface.setKeepScreenOn(false);
        }
    }

    /**
     * Resuming during an unfinished ad just continues it. Otherwise, unless the keyguard is up,
     * the video reopens 2 s before the saved position; merged local files only seek. On first
     * launch this is what starts playback.
     */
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

    /**
     * Toggles mShowing. Showing makes the lock button visible and hides the controls after 3 s.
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
     * Each parse uses a new WebView and destroys the previous one. The script is loaded as HTML
     * with the page URL as base, so it runs under that origin, and it reports back through the
     * "AndroidUtils" object. A 10 s timeout closes the player if no result arrives.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void parseVideo(final String pageUrl, final String js) {
        if (parseWebView != null) {
            parseWebView.destroy();
        }
        parseWebView = new WebView(getApplicationContext());
        parseWebView.addJavascriptInterface(new JavaScriptHandler(), "AndroidUtils");
        parseWebView.getSettings().setJavaScriptEnabled(true);
        parseWebView.loadDataWithBaseURL(pageUrl, js, "text/html", "utf-8", js);
        // Only one parse timeout (MSG_CHECK_VIDEO_PARSE, 10 s) is pending at a time.
        handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PARSE, this), SCRIPT_PARSE_TIME_OUT);
    }

    /**
     * Finger up ends a gesture. A seek gesture commits through the seekbar listener, and the
     * gesture overlays hide. While locked, the gesture state is left as it is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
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

    private void pause() {
        pause(false);
    }

    /**
     * Besides the player, this updates the play button, releases screen-on and posts a
     * PauseCommand on the event bus; pauseVideo pauses only the player.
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
        if (log) {
            Log.d("mzule", "player_pause");
        }
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Shown only past the first second, and hidden after 2 s.
     */
    private void showProgressTip() {
        if (mVideoView.getCurrentPosition() > 1000) {
            long time = setOverlayProgress();
            tip.setText("正在从" + millisToString(time, true) + "继续播放");
            tipOverlay.setVisibility(View.VISIBLE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_TIP, this), 2000);
        }
    }

    private void play() {
        play(false);
    }

    /**
     * Besides the player, this updates the play button, keeps the screen on, hides the info box
     * and posts a PlayCommand.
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
     * During the first buffering of a load, streaming without Wi-Fi and without earlier consent
     * shows the mobile-data popup and stays paused; its confirm button calls play again. Resuming
     * also hides any pause ad.
     */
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

    /**
     * Ads play only when starting from the beginning; resuming mid-video marks them played for
     * good. Missing or unusable sections are reported, code 2 for no play info and 4 otherwise,
     * and go to the parse retry. An exception while loading closes the player.
     */
    private void playSection() {
        hideAd();
        adCover.setVisibility(View.GONE);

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

        if (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0) {
            if(videoPlayInfo == null){
                addPlayerReportFail(2);
            }else {
                addPlayerReportFail(4);
            }
            retryVideoParse();
            return;
        }

        // Fills in totalLength before the first load.
        if (totalLength == 0) {
            setOverlayProgress();
        }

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
        try {
            loadVideo();
        }catch (Throwable e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Switches to a downloaded episode. A play info is built from its file paths, with durations
     * where section task info exists. Occurrences of the old episode number in the title are
     * replaced with the new one.
     */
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
        playInfo.setSections(new VideoSection[videoTaskInfo.getFilePathList().size()] );
        for(int i = 0; i < videoTaskInfo.getFilePathList().size(); i++){
            playInfo.getSections()[i] = new VideoSection();
            playInfo.getSections()[i].setVideoUrl(videoTaskInfo.getFilePathList().get(i));
            if(videoTaskInfo.getSectionCount() > i) {
                playInfo.getSections()[i].setDuration(videoTaskInfo.getSectionTaskInfos().get(i).getDuration());
            }
        }
        videoPlayInfo = playInfo;
        playNext();
    }

    /**
     * Streams another episode. Past the last episode the player finishes and false is returned.
     * Otherwise the episode is fetched, its video for the current source wording is chosen (the
     * last match wins) or the first video and its source, and play info from section 0 at the
     * current quality is played. Any request failure closes the player.
     */
    private boolean selectEp(int nextEpNumber) {
        pauseVideo();
        uploadEventTrackPlayLog();
        boolean succeed = true;
        playLocalFile = false;
        if (nextEpNumber > epCount) {
            finish();
            succeed = false;
        } else {
            TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
            if (!TextUtils.isEmpty(title)) {
                title = title.replace(String.valueOf(epNumber), String.valueOf(nextEpNumber));
                videoTitle.setText(title);
            } else {
                videoTitle.setVisibility(View.GONE);
            }
            final String previousTitle = videoTitle.getText().toString();
            videoTitle.setText(previousTitle.replace(String.valueOf(epNumber), String.valueOf(nextEpNumber)));
            // epNumber changes before the requests, so the title and grid use the new number even
            // if loading fails.
            epNumber = nextEpNumber;

            animeAPI.loadEp(animeId, nextEpNumber, new BaseApiListener<Ep>() {
                @Override
                protected void onApiSuccess(Ep ep) {
                    currentEp = ep;

                    String currentVideoId = null;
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
                        protected void onApiSuccess(VideoPlayInfo o) {
                            if (o == null)
                                finish();
                            else {
                                videoPlayInfo = o;
                                playNext();
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            finish();
                        }
                    });

                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    finish();
                }
            });
            showNextEpTips();
        }
        return succeed;
    }

    /**
     * Lag length is time since buffering started; a net speed of -1 means unknown.
     */
    private void addPlayerReportLag() {
        PlayLog playLog = new PlayLog();
        if (downloadSpeed > 0)
            playLog.setNetSpeed((int) downloadSpeed);
        else
            playLog.setNetSpeed(-1);
        playLog.setPosition(mSeekbar.getProgress());
        playLog.setDuration(System.currentTimeMillis() - startBufferTime);
        playLog.setTime(System.currentTimeMillis());
        playLog.setUrl(getCurrentVideoUrl());
        playerReport.getLags().add(playLog);
    }

    /**
     * At most one entry per load, since the timer is set to -1 afterwards.
     */
    private void addPlayerReportLoadDuration() {
        if (startBufferTime >= 0) {
            PlayLog playLog = new PlayLog();
            if (downloadSpeed > 0)
                playLog.setNetSpeed((int) downloadSpeed);
            else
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
     * Codes used here: 1 playback error after retry, 2 missing or failed play info, 3 parse
     * timeout, 4 unusable sections.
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
     * Online only. The report is posted only when it has at least one load, lag or fail entry,
     * then replaced by an empty one. Play time is counted since the last upload.
     */
    private void uploadEventTrackPlayLog() {
        if (playLocalFile)
            return;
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
                RetrofitAdapter.getInstance().create(VideoAPI.class).eventTrackPlayLog(playerReport.getVideoId(), JSONUtil.toJSON(playerReport), new BaseApiListener<PlayerReport>() {
                    @Override
                    protected void onApiSuccess(PlayerReport o) {

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {

                    }
                });
            }
            playerReport = new PlayerReport();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the player for the new videoPlayInfo, starts it, and records the watch on the
     * server without handling the reply.
     */
    private void playNext() {
        firstLoad = true;
        initLayout();
        initPlayer();
        initVideo();
        videoAPI.watchVideo(videoPlayInfo.getVideoId(), new BaseApiListener<Anime>() {
            @Override
            protected void onApiSuccess(Anime anime) {
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
        showLoadingTips();
    }

    private void recordPlayProgress() {
        recordPlayProgress(-1);
    }

    /**
     * Pass a global position in ms, or -1 for the current one. The current one is the section
     * position plus the preceding sections' durations; for example, 30000 into section 1 after a
     * 300 s section gives 330000. Saved under the episode or video key, and under the
     * anime-episode key when above 0.
     */
    private void recordPlayProgress(long requestedProgress) {
        if (videoInited && mVideoView != null && videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length != 0) {
            String key = episodeId;
            if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                key = videoPlayInfo.getVideoId();
            }
            if (!TextUtils.isEmpty(key)) {
                long progress = requestedProgress;
                if (endReached) {
                    progress = 0;
                } else {
                    if (progress < 0) {
                        progress = mVideoView.getCurrentPosition();
                        for (int i = 0; i < videoPlayInfo.getSections().length && i < currentSectionIndex; i++) {
                            progress += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
                        }
                    }
                }
                if (progress >= 0) {
                    CachedData cachedData = new CachedData();
                    cachedData.setData(progress);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + key);
                    // 单集的进度
                    if (progress > 0)
                        cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + animeId + "-" + epNumber);
                }
            }
        }
    }

    /**
     * The last chosen quality type is saved under "VideoPlayer.QualitySelection".
     */
    private void recordQualitySelection() {
        CachedData cachedData = new CachedData();
        cachedData.setData(qualityType);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "VideoPlayer.QualitySelection");
    }

    /**
     * Returns the global position in ms, or 0 without usable play info, and refreshes both
     * seekbars and labels. Total length is the play info duration in seconds times 1000, or the
     * sum of section durations when that is 0. Outside ads, the current section's duration is
     * rewritten from the player in whole seconds; for example, 125700 ms gives 125.
     */
    private int setOverlayProgress() {
        int time;
        int position = 0;
        if (mVideoView == null) return 0;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && currentSectionIndex < videoPlayInfo.getSections().length) {
            totalLength = videoPlayInfo.getDuration() * 1000;
            time = (int) mVideoView.getCurrentPosition();
            int sectionDuration = (int) mVideoView.getDuration();
            if (sectionDuration > 0 && (adPlayed || currentAd == null)) {
                videoPlayInfo.getSections()[currentSectionIndex].setDuration(sectionDuration / 1000);
            }
            if (totalLength == 0) {
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
                }
            }
            for (int i = 0; i < videoPlayInfo.getSections().length && i < currentSectionIndex; i++) {
                time += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
            }
            position = time;
            mSeekbar.setMax(totalLength);
            lockProgressSeekbar.setMax(totalLength);
            mSeekbar.setProgress(time);
            lockProgressSeekbar.setProgress(time);
            mTime.setText(millisToString(time, false));
            mLength.setText("/" + millisToString(totalLength, false));
            if (mLocked) {
                showLockProgress();
            }
        }
        return position;
    }

    /**
     * Removing pending MSG_FADE_OUT_INFO keeps the new text from being hidden by an earlier
     * request.
     */
    private void showInfo(String text) {
        // Removes any pending MSG_FADE_OUT_INFO so the text just shown stays visible.
        mInfoContainer.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        handler.removeMessages(MSG_FADE_OUT_INFO);
    }

    private void showLoadingTips() {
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
     * Moves the time label so it centers above the matching point on the lock bar. For example, a
     * width of 1920 with p at half of max gives left 960, and a 200 px label gets a 860 margin.
     * The label moves only if it fits on screen.
     */
    private void showLockProgress() {

        if (mSeekbar.getMax() > 0) {
            //更新进度条
            int p = mSeekbar.getProgress();
            lockProgressSeekbar.setProgress(p);

            int w = getWindow().getDecorView().getWidth();
            //更新文字
            int left = (int) (w * (((p * 100 / mSeekbar.getMax()) * 0.01f)));


            Log.i("player_dev", "left is" + left + "," + p + "," + mSeekbar.getMax());
            if (left > (lockProgressText.getWidth() / 2) && left < (w - lockProgressText.getWidth() / 2)) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = left - lockProgressText.getWidth() / 2;
                lp.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 2);
                lp.addRule(RelativeLayout.ABOVE, R.id.lock_bar);

                lockProgressText.setLayoutParams(lp);

            }
            lockProgressText.setText(millisToString(p, false) + "/" + millisToString(totalLength, false));
        }
    }

    /**
     * MSG_HIDE_LOCK_OVERLAY is removed first so the OVERLAY_TIMEOUT delay restarts instead of
     * stacking.
     */
    private void showLockOverlay() {
        handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
        lockOverlay.setVisibility(View.VISIBLE);
        lockOverlayRight.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        lockProgressBar.setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_LOCK_OVERLAY, this), OVERLAY_TIMEOUT);
    }

    /**
     * Past the last episode only a toast is shown.
     */
    private void showNextPop() {
        int nextEpNumber = epNumber + 1;
        if (nextEpNumber <= epCount) {
            TextView text = (TextView) nextPopView.findViewById(R.id.next_text);
            text.setText("跳转到第 " + nextEpNumber + " 话?");
            nextPopView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "已经是最后一话了哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Off Wi-Fi, this pauses, shows the mobile-data popup and returns false.
     */
    private boolean checkWifiPop() {
        if (!NetworkUtils.isWifiConnected(getApplicationContext())) {
            pause();
            wifiPopView.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void hideLockOverlay() {
        lockOverlay.setVisibility(View.GONE);
        lockOverlayRight.setVisibility(View.GONE);
        lockProgressBar.setVisibility(View.GONE);
    }

    /**
     * A timeout of 0 leaves the overlay up until it is hidden explicitly. Otherwise any pending
     * MSG_FADE_OUT is removed and a new one is sent, so the countdown restarts on each call.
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
     * Restarts the fade-out countdown without showing the overlay.
     */
    private void sendFadeout(int timeout) {
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT, this);
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    private void showQualityContainer() {
        sourceQualityContainer.setVisibility(View.VISIBLE);
        epContainer.setVisibility(View.GONE);
    }

    private void updateOverlayPausePlay() {
        if (mVideoView != null) {
            playButton.setSelected(mVideoView.isPlaying());
        }
    }

    /**
     * text false gives clock form: 3725000 gives "1:02:05" and 65000 gives "1:05". text true keeps
     * only the largest units with unit characters: 3725000 gives hours and padded minutes, 65000
     * gives minutes, and 5000 gives seconds. US-locale formatting keeps the digits ASCII, and
     * negatives get a leading minus.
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
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");

        String time;
        if (text) {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + "时" + format.format(min) + "分";
            } else if (min > 0) {
                time = (negative ? "-" : "") + min + "分";
            } else {
                time = (negative ? "-" : "") + sec + "秒";
            }
        } else {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
            }
        }
        return time;
    }

    /**
     * 更新电量、网络状态和时间显示
     */
    private void updateSystemInfo() {
        // A null receiver returns the sticky battery intent without registering anything. Battery
        // percent picks the icon: above 80, 60, 40, 20 and 10 each step down one icon, and 10 or
        // less uses the lowest. For example, 45 percent shows the 60 icon.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batteryRemaining = -1;
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryRemaining = level * 100 / scale;
        }
        if (batteryRemaining == -1) {
            batteryStatusIcon.setVisibility(View.GONE);
        } else {
            batteryStatusIcon.setVisibility(View.VISIBLE);
            int batteryIcon = R.drawable.player_icon_batery_10;
            if (batteryRemaining > 80) {
                batteryIcon = R.drawable.player_icon_batery_100;
            } else if (batteryRemaining > 60) {
                batteryIcon = R.drawable.player_icon_batery_80;
            } else if (batteryRemaining > 40) {
                batteryIcon = R.drawable.player_icon_batery_60;
            } else if (batteryRemaining > 20) {
                batteryIcon = R.drawable.player_icon_batery_40;
            } else if (batteryRemaining > 10) {
                batteryIcon = R.drawable.player_icon_batery_20;
            }
            batteryStatusIcon.setImageResource(batteryIcon);
        }
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            networkStatus.setVisibility(View.VISIBLE);
            networkStatus.setImageResource(R.drawable.player_icon_wifi);
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            networkStatus.setVisibility(View.VISIBLE);
            networkStatus.setImageResource(R.drawable.player_icon_cellphone);
        } else {
            networkStatus.setVisibility(View.GONE);
        }
        timeIndicator.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /**
     * 提示按两次退出程序
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true; // 准备退出
            showToast(getString(R.string.pressTwiceToExitPlay));
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则自动取消退出
        } else {
            finish();
        }
    }

    /**
     * A second tap within 500 ms toggles play and pause. The timer is not cancelled by that tap,
     * so when it fires it still toggles the overlay on the UI thread.
     */
    private void doubleClickPause() {
        //双击按钮逻辑
        if (isDoubleClickPause) {
            if (mVideoView.isPlaying()) {
                TrackUtil.trackEvent("player", "pause");
                showAd();
                pause(true);
            } else {
                TrackUtil.trackEvent("player", "play");
                play(true);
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
                                showOverlay();
                            } else {
                                hideOverlay(true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_NAV, this), OVERLAY_TIMEOUT);
                                }
                            }
                        }
                    });
                }
            }, 500); // 500毫秒内没有第二次点击则按单击处理
        }
    }

    /**
     * Back is consumed here; closing needs two presses.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //连续两次返回键才退出
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sized to the measured keyboard height, then the keyboard is hidden so the panel takes its
     * place.
     */
    private void showEmotionView() {
        emotionBtn.setSelected(true);
        emotionFragment.getLayoutParams().height = keyboardHeight;
        emotionFragment.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(danmukuEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(String emotion) {
        danmukuEdit.append(emotion);
    }

    /**
     * Finds the URL for the current seekbar position. Integer division makes it whole seconds; for
     * example, 420500 gives 420, which falls in section 1 of sections 300 s and 200 s. A single
     * section returns directly, and a position past all sections gives "".
     */
    private String getCurrentVideoUrl() {
        if (videoPlayInfo == null) return "";
        VideoSection[] sections = videoPlayInfo.getSections();
        if (sections == null || sections.length == 0) return "";
        double currentProgress = mSeekbar.getProgress() / 1000;
        long sectionStart = 0;
        if (sections.length != 1) {
            for (int i = 0; i < sections.length; i++) {
                if (currentProgress >= sectionStart && currentProgress < sectionStart + sections[i].getDuration()) {
                    Log.e("####", "section url:" + sections[i].getVideoUrl());
                    return sections[i].getVideoUrl();
                } else {
                    sectionStart += sections[i].getDuration();
                }
            }
        } else {
            Log.e("####", "section url:" + sections[0].getVideoUrl());
            return sections[0].getVideoUrl();
        }
        return "";
    }

    /**
     * True when the next episode number has a download task.
     */
    private boolean isHashNextLocalEp() {
        boolean isHasNextEp = false;
        if (videoTaskInfoSparseArray != null) {
            int epNum = epNumber + 1;
            if (videoTaskInfoSparseArray.get(epNum) != null) {
                isHasNextEp = true;
            }
        }
        return isHasNextEp;
    }


    /**
     * The cover shows unless the pause ad type is NONE, and the close button appears only for
     * LOCAL ads.
     */
    private void showAd() {
        if (ADUtil.getInstance().getADTYPE(ADUtil.Type.PAUSE) != ADUtil.AD_TYPE.NONE) {
            adCover.setVisibility(View.VISIBLE);
        }
        ADUtil.getInstance().showPauseAD(this, adPlace);
        if (ADUtil.getInstance().getADTYPE(ADUtil.Type.PAUSE) == ADUtil.AD_TYPE.LOCAL) {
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

    // gesture handler
    private class GestureControlListener implements GestureDetector.OnGestureListener {
        private float brightness = 0;
        private float volumeGestureStock = 0;
        private float brightnessStock = 0;
        private int playerCurrentPosition;

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("fuluchii", "play touch down");
            firstScroll = true;
            // Records the position at touch down for the plus or minus seconds display.
            beforeScrollPosition = setOverlayProgress();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Taps are handled in priority order: close the danmaku input and resume, confirm leaving
         * for the ad during pre-roll, toggle the lock overlay while locked, close the episode
         * list, else single or double tap.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (danmukuEditView != null && danmukuEditView.getVisibility() == View.VISIBLE) {
                danmukuEditView.setVisibility(View.GONE);
                emotionFragment.setVisibility(View.GONE);
                emotionBtn.setSelected(false);
                play();
            } else if (videoPlayInfo.getVideoAds() != null && videoPlayInfo.getVideoAds().length > 0 && !adPlayed) {
                popAdDialog();
            } else if (mLocked) {
                if (lockOverlay.getVisibility() == View.VISIBLE) {
                    // message that hides the lock overlay
                    handler.removeMessages(MSG_HIDE_LOCK_OVERLAY);
                    lockOverlay.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                } else {
                    showLockOverlay();
                }
            } else if (mEpShowing) {
                mEpShowing = false;
                toggleEpContainer();
            } else {
                doubleClickPause();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || getWindow() == null || getWindow().getDecorView() == null) {
                return true;
            }
            Log.i("fuluchii", "play touch scroll" + e1.getY() + "," + getWindow().getDecorView().getHeight() * 0.05 + "," + distanceX + "," + firstScroll + "," + totalLength);
            // Ignored while locked or while the total length is unknown.
            if (!mLocked && totalLength != 0) {
                if (firstScroll) {
                    // Drags starting in the top 5 percent of the screen are ignored.
                    if (e1.getY() < getWindow().getDecorView().getHeight() * 0.05) {
                        return true;
                    }
                    // Horizontal movement of at least 7 dp starts a seek, pausing as the seekbar
                    // drag does. Vertical movement of at least 4 dp controls brightness when both
                    // points are in the left half and volume otherwise. A smaller first move picks
                    // nothing, and since firstScroll is cleared at the end, the touch then does
                    // nothing.
                    if (Math.abs(distanceX) >= Math.abs(distanceY) && Math.abs(distanceX) >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 7f)) {
                        progressContainer.setVisibility(View.VISIBLE);
                        gestureFlag = GESTURE_MODIFY_PROGRESS;
                        mSeekListener.onStartTrackingTouch(mSeekbar);
                        soundOverlay.setVisibility(View.GONE);
                        brightOverlay.setVisibility(View.GONE);
                        playerCurrentPosition = setOverlayProgress();
                        gestureScrolling = true;
                    } else if (Math.abs(distanceY) >= Math.abs(distanceX) && Math.abs(distanceY) >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 4f)) {
                        progressContainer.setVisibility(View.GONE);
                        soundBar.setVisibility(View.VISIBLE);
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

                if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        isModifyProgress = true;
                        // Each scroll event moves 1 s. A positive distanceX is a leftward drag and
                        // rewinds; for example, ten such events from 60000 reach 50000 and show "-
                        // 10" seconds. Rewind stops at 5000 and forward at 9 s before the end.
                        if (distanceX >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 0.5833333f)) {// 快退
                            if (playerCurrentPosition > 5000) {
                                playerCurrentPosition -= 1000;
                                progressText.setText(millisToString(playerCurrentPosition, false) + "/" + millisToString(totalLength, false));
                            } else {
                                playerCurrentPosition = 5000;
                            }
                        } else if (distanceX <= -DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 0.5833333f)) {// 快进
                            isModifyProgress = true;
                            if (playerCurrentPosition < totalLength - 9000) {
                                playerCurrentPosition += 1000;
                                progressText.setText(millisToString(playerCurrentPosition, false) + "/" + millisToString(totalLength, false));
                            } else {
                                playerCurrentPosition = totalLength - 9000;
                            }
                        }
                        if (beforeScrollPosition > playerCurrentPosition) {
                            progressSkip.setText("- " + ((beforeScrollPosition - playerCurrentPosition) / 1000) + "秒");
                        } else {
                            progressSkip.setText("+ " + ((playerCurrentPosition - beforeScrollPosition) / 1000) + "秒");
                        }
                    }
                    if (totalLength == 0) {
                        for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                            totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
                        }
                    }
                    mTime.setText(millisToString(playerCurrentPosition, false));
                    mSeekbar.setProgress(playerCurrentPosition);
                } else if (gestureFlag == GESTURE_MODIFY_VOLUME) {
                    currentVolume = audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
                    if (volStepTotal > 0 && distanceY < 0) {
                        volStepTotal = distanceY;
                    } else if (volStepTotal < 0 && distanceY > 0) {
                        volStepTotal = distanceY;
                    } else {
                        volStepTotal += distanceY;
                    }
                    // One volume unit per 12 dp of drag. A positive distanceY is an upward drag
                    // and raises the volume, clamped to 0 to maxVolume.
                    if (volStepTotal >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        volStepTotal = 0;
                        currentVolume = Math.min(maxVolume, currentVolume + 1);
                    } else if (volStepTotal <= -DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        currentVolume = Math.max(0, currentVolume - 1);
                        volStepTotal = 0;
                    }
                    soundBar.setProgressAndThumb(currentVolume * 100
                            / maxVolume);
                    if (currentVolume == 0) {
                        findViewById(R.id.soundImage).setSelected(true);
                    } else {
                        findViewById(R.id.soundImage).setSelected(false);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                } else if (gestureFlag == GESTURE_MODIFY_BRITENESS) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (brightStepTotal > 0 && distanceY < 0) {
                        brightStepTotal = distanceY;
                    } else if (brightStepTotal < 0 && distanceY > 0) {
                        brightStepTotal = distanceY;
                    } else {
                        brightStepTotal += distanceY;
                    }
                    // Brightness is tracked as 0 to 0.8 and applied as 0.2 to 1.0. A negative
                    // window value means the system default, so the system setting / 255 is used
                    // instead. Each 12 dp changes it by 0.08; for example, a system 128 gives
                    // 0.502, a step up gives 0.582, and the window gets 0.782.
                    if (lp.screenBrightness < 0) {
                        try {
                            currentBrightness = Settings.System.getInt(
                                    getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
                        } catch (Settings.SettingNotFoundException e) {
                            // keep the previous brightness
                        }
                    } else {
                        currentBrightness = lp.screenBrightness - 0.2f;
                    }
                    brightBar.setProgress((int) (currentBrightness * 100));
                    brightOverlay.setVisibility(View.VISIBLE);
                    if (brightStepTotal >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        currentBrightness = Math.min(0.8f, currentBrightness + 0.08f);
                        brightStepTotal = 0;
                    } else if (brightStepTotal <= -DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        currentBrightness = Math.max(0, currentBrightness - 0.08f);
                        brightStepTotal = 0;
                    }
                    brightBar.setProgressAndThumb((int) (currentBrightness * 100));
                    lp.screenBrightness = currentBrightness + 0.2f;
                    if (lp.screenBrightness > 1) {
                        lp.screenBrightness = 1;
                    } else if (lp.screenBrightness < 0.2) {
                        lp.screenBrightness = 0.2f;
                    }
                    Log.e(TAG, "lp.screenBrightness= " + lp.screenBrightness);
                    getWindow().setAttributes(lp);
                }
                firstScroll = false;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * Fling velocities are passed on as scroll distances.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mLocked) {
                onScroll(e1, e2, velocityX, velocityY);
            }
            return true;
        }

    }

    /**
     * Exposed to the parse script. setResult takes a JSON result with a URL and a duration, fills
     * them into the section being parsed, and drops the parse timeout. A retry plays the current
     * section at once; otherwise initVideo runs again to resolve the next section or start
     * playback. A JSON error abandons the result.
     */
    public class JavaScriptHandler {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void setResult(final String jsonString) {
            Log.i("fuluchii", "get retry parse");
            // JavaScript calls this on a WebView background thread, so all player work, the
            // section updates included, runs through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoPlayInfo != null && videoPlayInfo.getSections() != null && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                        try {
                            VideoParseResult result = JSONUtil.toObject(jsonString, VideoParseResult.class);
                            // During a retry, the result applies to the section being played, not
                            // the one found by initVideo's scan.
                            if (isRetrying) {
                                currentParseSectionIndex = currentSectionIndex;
                            }
                            if (!TextUtils.isEmpty(result.getUrl())) {
                                videoPlayInfo.getSections()[currentParseSectionIndex].setVideoUrl(result.getUrl());
                            }
                            if (result.getDuration() > 0) {
                                videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(result.getDuration());
                            }
                            // message that signals a parse timeout
                            handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return;
                        }

                        if (isRetrying) {
                            Log.i("fuluchii", "play section " + currentSectionIndex + videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl());
                            isRetrying = false;
                            playSection();
                        } else {
                            initVideo();
                        }
                    }
                }
            });
        }
    }

}
