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

public class VideoVitamioPlayerActivity extends BaseActivity implements
		EmotionFragment.OnEmotionClickListener {
	public static final String TAG = "VideoVitamio";
	private VideoView mVideoView;
	private int mVideoWidth;
	private int mVideoHeight;
	private android.view.SurfaceView mSurface;
	private SurfaceHolder mSurfaceHolder;
	private static final int MSG_CHECK_VIDEO_PARSE = 0;

	private View progressContainer;
	private TextView timeIndicator;

	private TextView progressText;

	private TextView progressSkip;

	private boolean endReached = false;// 判断是否播放到结尾

	private static final long VIDEO_LOAD_TIME_OUT = 1000 * 10;
	private static final long VIDEO_PLAY_SMOOTHNESS_CHECKPOINT = 1000 * 10;
	private static final long SCRIPT_PARSE_TIME_OUT = 1000 * 10;// 脚本加载超时
	private static final int MSG_CHECK_VIDEO_LOAD = 6;// 视频加载检测
	private static final int MSG_CHECK_VIDEO_PLAY_SMOOTHNESS = 8;// 视频流畅度检测
	private long videoPlaySmoothnessCheckPoint = 0;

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
	private boolean allowedMultiplyPlay = false;
	private static final int MSG_SHOW_SYSTEM_INFO = 7; // 更新系统信息
	private View mOverlay;
	private View loadingOverlay;// 视频加载时显示
	private ImageView batteryStatusIcon;
	private ImageView networkStatus;

	private boolean mShowing = true;
	private TextView mInfo;
	private LinearLayout mInfoContainer;
	private boolean mLocked = false;
	private SeekBar mSeekbar;
	private TextView mTime;
	private TextView mLength;
	private ProgressBar mLoadingIndicator;

	private PlayerReport playerReport = new PlayerReport();

	private static final int SURFACE_16_9 = 0;
	private static final int SURFACE_4_3 = 1;
	private static final int SURFACE_BEST_FIT = 2; // 最适模式
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_FIT_HORIZONTAL = 4;
	private static final int SURFACE_FIT_VERTICAL = 5;
	private static final int SURFACE_ORIGINAL = 6; // 原始模式

	private int mCurrentSize = SURFACE_BEST_FIT; // 当前显示模式
	private float downloadSpeed = 0;// 当前下载速度
	private int currentVolume;// 当前声音

	private int maxVolume;// 最大声音
	private AudioManager audioManager; // 音量管理
	private float currentBrightness;

	private final String pv = "player";

	private boolean isInitLoding = true;// 是否在初始loading中
	private boolean isOpSkiped = false;// OP是否被跳过
	private boolean isEdSkiped = false;// ED是否被跳过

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
	private int keyboardHeight;
	private EditText danmukuEdit;

	// 重新加载弹幕
	private static final int MSG_RELOAD_DANMAKU = 14;

	private float volStepTotal = 0;
	private float brightStepTotal = 0;
	private final static float STEP_PROGRESS = 7f;
	private final static float STEP_VOLUME = 4f;
	private boolean firstScroll = false;

	private final static int GESTURE_MODIFY_PROGRESS = 1;
	private final static int GESTURE_MODIFY_VOLUME = 2;
	private final static int GESTURE_MODIFY_BRITENESS = 3;

	private int GESTURE_FLAG = 0;

	private boolean isWifiAllowed = false;
	private View wifiPopView;
	private ImageView wifisure, wificancel;
	private int beforeScrollPosition = 0;

	private GestureDetector gestureDetector;
	private ImageView screenShotBtn;

	private ImageView adClose;
	private RelativeLayout adCover;
	private RelativeLayout adPlace;
	private AlertDialog adDialog;
	private VideoAd currentAd;
	private Handler countdownHandler = new Handler();
	int adDuration = 0;
	private int currentAdIndex = 0;
	private int playAdDuration = 0;
	private View opSpot;

	private GridLayout epLayout;
	private VideoAPI videoAPI;
	private LocalVideoTaskInfoList localVideoTaskInfoList;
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

	private long startBufferTime;
	private boolean isModifyProgress;

	private View playButton;

	private boolean isExit = false;
	private boolean destroyed = false;
	private boolean isDoubleClickPause = false;

	private VideoPlayInfo videoPlayInfo;
	private String title;
	private int totalLength;
	private boolean videoInited;
	private Ep currentEp;
	private int retryCurrentPlaySectionIndex = 0;
	private int qualityType = 4;
	private int currentParseSectionIndex = -1;
	private long videoStartTime = -1;
	private int currentSectionIndex = 0;
	private final int RETRY_LIMIT = 1;
	private int retryTime = 0;
	private int netLowCount = 0;
	private boolean isChecked = false;

	/**
	 * All timed work goes through this one static handler, and every message carries the activity
	 * in msg.obj. Messages without an activity, or arriving while it is finishing, are dropped, so
	 * the repeating cases below stop re-posting once the activity finishes.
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
			case MSG_CHECK_VIDEO_LOAD: {
				// Fired after VIDEO_LOAD_TIME_OUT (10 s) to end the first-load state.
				activity.firstLoad = false;
				break;
			}

			case MSG_CHECK_SNIPPET: {
				activity.checkSnippet();
				// Repeats every second for as long as this message stays queued.
				sendMessageDelayed(obtainMessage(MSG_CHECK_SNIPPET, activity),
						1000);
				break;
			}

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
				// firstPlay is cleared only after the check above, so the first run after playback
				// starts never measures smoothness.
				activity.firstPlay = false;

				// 检测播放状态
				handler.sendMessageDelayed(
						handler.obtainMessage(MSG_CHECK_VIDEO_PLAY_SMOOTHNESS,
								activity), VIDEO_PLAY_SMOOTHNESS_CHECKPOINT);
				// The checkpoint is taken when the next check is scheduled, so the next run
				// compares the position against one 10 s window. Under 9000 ms of progress in that
				// window counts as not smooth.
				activity.videoPlaySmoothnessCheckPoint = activity.mVideoView
						.getCurrentPosition();// 记录播放检测点
				break;
			}

			case MSG_FADE_OUT: {

				if (activity.mLocked) {
					activity.hideOverlay(false);
				}

				// The overlay stays up while the source/quality panel is open or the video is
				// paused, and is re-checked every OVERLAY_TIMEOUT (4000 ms).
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
				Log.i("PlayerDebug", "hide overlay");
				activity.hideLockOverlay();
				break;
			}

			case MSG_HIDE_NAV:
				Log.i("Handler", "HIDE_NAV ");

				break;

			case MSG_SHOW_PROGRESS: {
				int pos = activity.setOverlayProgress();
				if (activity.canShowProgress() || activity.mLocked) {
					msg = obtainMessage(MSG_SHOW_PROGRESS, activity);
					// Aligns the next tick to the next whole second of playback. For example, pos
					// 12345 gives a 655 ms delay, so the label updates near 13000. The loop keeps
					// running while locked even when the overlay is hidden.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}

			case MSG_SHOW_SYSTEM_INFO: {
				activity.updateSystemInfo();
				if (activity.mShowing) {
					msg = obtainMessage(MSG_SHOW_SYSTEM_INFO, activity);
					// Roughly once a minute, trimmed to a wall-clock second boundary. If the
					// current time ends in 250 ms, the delay is 59750.
					sendMessageDelayed(msg, 60000 - (System.currentTimeMillis() % 1000));
				}

				break;
			}

			case MSG_FADE_OUT_INFO:
				activity.fadeOutInfo();
				break;

			case MSG_DANMAKU_UPDATE: {
				if (activity.isDanmukuShow) {
					int pos = activity.setOverlayProgress();
					// A negative position means there is nothing to sync, so the danmaku view is
					// left as is. The update still re-posts while danmaku is shown.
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

			case MSG_CHECK_VIDEO_PARSE: {
				Toast.makeText(activity.getApplicationContext(), "获取视频信息失败",
						Toast.LENGTH_SHORT).show();
				YukiLogger.log("Play", "发生播放错误,错误原因是无法解析.");
				// Records failure code 3 before finishing, so the report is written while the
				// activity still exists.
				activity.addPlayerReportFail(3);
				activity.finish();
			}


			default:
				break;
			}
		}
	};

	private int epCount;
	private int epNumber;
	private String animeId;
	private String episodeId;

	private boolean firstLoad = false;// 判断是否第一次播放
	private boolean firstPlay = false;// 判断是否已经开始播放

	private boolean mDragging;
	private int retryPlayTime = 0;

	// 监听点击事件，监控是否创建成功
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			// Playback pauses for the whole drag and only restarts through the seek or section
			// load on release.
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
			recordPlayProgress(progress);
			// Progress is recorded even when there is no section data, but no seek happens then.
			if (null == videoPlayInfo || null == videoPlayInfo.getSections()
					|| videoPlayInfo.getSections().length == 0) {
				return;
			}

			// 找出进度所在的分段，超出总长时按第一段处理
			int section = 0;
			// Converts the overall progress into an offset inside one section. With sections of 60
			// s and 120 s, progress 90000 becomes offset 30000 in section 1. The comparison uses
			// ">", so a progress exactly at a section's end stays in that section.
			for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
				if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
					progress -= (int) videoPlayInfo.getSections()[i]
							.getDuration() * 1000;
				} else {
					section = i;
					break;
				}
			}

			// Within the same section, seek in the loaded stream and clear the OP/ED skip flags so
			// skipping can fire again. Otherwise the offset is stored in videoStartTime and the
			// new section is loaded from it.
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

	private View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VideoQuality videoQuality = (VideoQuality) v
					.getTag();
			// Only a different quality type triggers a reload. Progress is recorded before pausing
			// so the new stream can resume there. The panel is hidden in either case.
			if (videoQuality.getType() != qualityType) {
				qualityType = videoQuality.getType();
				// 更新标签色
				for (int i = 0; i < qualityContainer.getChildCount(); i++) {
					// Every child of qualityContainer must be a TextView tagged with its
					// VideoQuality, or this cast fails.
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
			// adDuration and playAdDuration are in seconds, and the player position is in ms. With
			// adDuration 30, playAdDuration 10 and position 5000, the countdown shows 15. It
			// re-posts every second until removed from countdownHandler.
			int adProgress = (int) mVideoView.getCurrentPosition() / 1000;
			countdownText.setText("离广告结束还有"
					+ (adDuration - playAdDuration - adProgress) + "秒");
			countdownHandler.postDelayed(coundownRunnable, 1000);
		}
	};

	/**
	 * Delegates to Vitamio's LibsChecker for whether its native libraries are ready.
	 */
	private static boolean checkCompatibility(Activity context) {
		return LibsChecker.checkVitamioLibs(context);
	}

	private boolean canShowProgress() {
		// The progress loop runs only while the overlay shows, the user is not dragging, and the
		// video is playing.
		return !mDragging && mShowing && mVideoView.isPlaying();
	}

	/**
	 * Sizes the surface view for the current display mode. The video buffer keeps the video's own
	 * size and is scaled into the layout size.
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
		// 1 is Configuration.ORIENTATION_PORTRAIT, so any other orientation is treated as
		// landscape.
		if (getResources().getConfiguration().orientation != 1) {
			isPortrait = false;
		}
		// 屏幕宽高与当前方向不一致时交换
		if (dw > dh && isPortrait || dw < dh && !isPortrait) {
			int d = dw;
			dw = dh;
			dh = d;
		}
		// Skips resizing while either display dimension is still zero, for example before the
		// decor view is laid out.
		if (dw * dh != 0) {
			double aspectRatio = (double) mVideoWidth / mVideoHeight;
			double displayAspectRatio = (double) dw / dh;
			switch (mCurrentSize) {
			case SURFACE_16_9:
				aspectRatio = 16.0 / 9.0;
				// Letterboxes or pillarboxes to the forced ratio. A 1920x1080 display in 4:3 mode
				// is wider than 4:3, so the width becomes 1080 * 4/3 = 1440.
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
			// Fills the width and lets the height follow the video ratio, which may exceed the
			// screen.
			case SURFACE_FIT_HORIZONTAL:
				dh = (int) (dw / aspectRatio);
				break;
			case SURFACE_FIT_VERTICAL:
				dw = (int) (dh * aspectRatio);
				break;
			// Uses the raw video pixels, ignoring the display size.
			case SURFACE_ORIGINAL:
				dh = mVideoHeight;
				dw = mVideoWidth;
				break;
			default:
				break;
			}
			// The buffer stays at the decoded video size while the view layout gets dw x dh.
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
			lp.width = dw;
			lp.height = dh;
			mSurface.setLayoutParams(lp);
			mSurface.invalidate();
		}
	}

	private boolean adPlayed = false;// 判断广告是否已经播放过

}
