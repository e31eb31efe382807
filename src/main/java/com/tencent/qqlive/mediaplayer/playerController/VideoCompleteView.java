/*
 * Builds the screen shown when playback ends: a title bar, a paged gallery of recommended videos,
 * a replay button and a banner that offers to open, install or download a companion app. The
 * constructor first reads the banner state from the package manager and external storage, then
 * adds the content, replay and title layers in that order, so later layers draw on top of earlier
 * ones. mHandler is the hub: the gallery and its item views are given it, and it handles
 * recommendation clicks, download progress and banner rebuilds on the thread that created it.
 * mBannarState, mDownloadState, mIsNeedUpdate and mIsNeedDelete together steer dealDownload,
 * dealStartApp and the re-checks done in onMeasure.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.ConfIdProvider;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.report.EventReporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pi.android.FileSystem;
import pi.android.IOUtil;

public class VideoCompleteView extends FrameLayout {

	public static final int DEFAULT_ITEM_NUM_PER_VIEWPATER_LADNSCAPE = 6;
	public static final int DEFAULT_ITEM_NUM_PER_VIEWPATER_PORTRAIT = 4;
	public static final int DEFAULT_VIEWPAGER_NUM = 3;

	/**
	 * Message codes read by mHandler; UPDATEBANNAR_DOWNLOAD carries the percent in arg1 and
	 * GETRECOMMANDVID carries an item index in arg1 and a vid string in obj.
	 */
	private static final int RECOMMAND_CLICK = 10;
	private static final int UPDATEBANNAR_DOWNLOAD = 7;
	private static final int GETRECOMMANDVID = 11;

	private LinearLayout mTitleLayout = null;

	private LinearLayout mFinishedShowLayout = null;
	private LinearLayout mViewPaperLayout = null;
	private LinearLayout mPowerLayout = null;
	private LinearLayout mFillTitle = null;
	private TextView mTitle = null;
	TextView mDanmu = null;
	private LinearLayout mRePlayLayout = null;
	private LinearLayout mMoreLayout = null;
	private BatteryView mPower = null;
	private ImageView mBack = null;
	private ImageView mMore = null;

	private ProgressBar mProgressBar = null;
	private TextView mProcessText = null;
	private int mstate = 0;
	/**
	 * Rebuilt by every call to createViewUI; touLis always reaches the current instance through
	 * this field.
	 */
	FlingGallery mGallery;
	int mCurrentId = -1;
	/**
	 * The gallery adapter is backed by this array, so its count, four, sets how many ShowView
	 * pages the gallery holds, one per position 0 to 3.
	 */
	private final String[] mLabelArray = { "View1", "View2", "View3", "View4" };
	private static final int UPDATEUI = 1;
	private static final int UPDATEMORE = 3;

	/**
	 * Banner states: NODOWNLOAD offers a download, DOWNLOADING shows a progress bar, DOWNLOADED
	 * offers to install the saved package, INSTALLED offers to open the app.
	 */
	public enum BannarState {
		NODOWNLOAD, DOWNLOADING, DOWNLOADED, INSTALLED
	};

	BannarState mBannarState = BannarState.NODOWNLOAD;
	MediaControllerListener mLis;
	Context mContext;

	/**
	 * Landscape is treated as full screen; the back button clears this when it leaves full screen.
	 */
	boolean mIsfullScreen = false;
	RecommendInfo mRecommendInfo = null;

	/**
	 * Created with no looper argument, so it runs messages on the thread that builds the view;
	 * that lets worker threads and timers change views safely by posting here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				// Relies on an earlier GETRECOMMANDVID message having set mCurrentId and
				// mCurrentClickVid; the report uses the index to pick the item's algorithm info,
				// then the vid is passed on to dealDownload.
				case RECOMMAND_CLICK:
					EventReporter.report("finish_recommend_click", "vid", mRecommendInfo.getRequestId(),
							"rlist", 
							mRecommendInfo.getCoverItems().get(mCurrentId).getAlgInfo(),
							"rtype",
							mRecommendInfo.getRtype());
					dealDownload(mCurrentClickVid);
					break;
				case UPDATEUI:
					updateUI();
					break;
				case UPDATEMORE:
					updateMore();
					break;
				case UPDATEBANNAR_DOWNLOAD:
					updateBANNARDownload(msg.arg1);
					break;
				case GETRECOMMANDVID:
					// Only records the selection; nothing is shown or opened until a
					// RECOMMAND_CLICK message follows.
					mCurrentId = msg.arg1;
					mCurrentClickVid = (String) msg.obj;
					break;
				default:
					break;
				}
			}
		}

	};

	public VideoCompleteView(Context context, RecommendInfo r, MediaControllerListener lis) {
		super(context);
		mLis = lis;
		setOnTouchListener(touLis);
		mContext = context;
		mRecommendInfo = r;
		// Must run before createViewUI, which picks the banner's look from mBannarState.
		getBannarState();
		// The three builders each add one layer to this FrameLayout; the title bar is added last
		// so it sits above the content and replay layers.
		createViewUI();
		CreateRePlayUI();
		createTitleUI();
		mstate = 0;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mIsfullScreen = false;
		} else {
			mIsfullScreen = true;
		}

		// An empty click listener makes the whole view clickable, so taps land here rather than on
		// the player below it.
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Builds the main vertical column: a spacer as tall as the title bar, the recommendation
	 * gallery with its page indicator, a divider line, and the banner row. The banner's contents
	 * depend on mBannarState and are built the same way as in updateMore.
	 */
	private void createViewUI() {
		mFinishedShowLayout = new LinearLayout(mContext);
		mFinishedShowLayout.setGravity(Gravity.TOP);
		mFinishedShowLayout.setOrientation(LinearLayout.VERTICAL);
		Drawable draw = Utils.DRAWABLEFROMASSETS("ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
		mFinishedShowLayout.setBackgroundDrawable(draw);

		LinearLayout.LayoutParams finish = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Spacer that keeps the gallery below the title bar; it is hidden in portrait, where the
		// title bar is hidden too.
		mFillTitle = new LinearLayout(mContext);
		LinearLayout.LayoutParams finishChild = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, getCurrentHeigth());
		mFillTitle.setOnClickListener(mLisTodo);
		mFinishedShowLayout.addView(mFillTitle, finishChild);

		mViewPaperLayout = new LinearLayout(mContext);
		mViewPaperLayout.setOrientation(LinearLayout.VERTICAL);
		mGallery = new FlingGallery(mContext,mHandler,mRecommendInfo);
		mGallery.setPaddingWidth(5);

		mGallery.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mLabelArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each page is a new ShowView for its position, sharing the recommendation data,
				// listener and handler, so clicks inside a page reach mHandler.
				return (new ShowView(mContext, mRecommendInfo, position,mLis,mHandler,false));

			};
		});

		LinearLayout temp = new LinearLayout(mContext);

		temp.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams gallery = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		temp.addView(mGallery, gallery);
		LinearLayout indicatorLayout = new LinearLayout(mContext);

		CircleFlowIndicator circle = new CircleFlowIndicator(mContext);

		// The indicator is tied to the gallery so it tracks the current page.
		mGallery.setFlowIndicator(circle);
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		indicatorLayout.addView(circle);
		indicatorLayout.setOnClickListener(mLisTodo);
		LinearLayout.LayoutParams indicator1;

		indicator1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 0.15f);
		mViewPaperLayout.addView(temp, indicator1);
		LinearLayout.LayoutParams indicator = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.85f);
		indicator.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			indicator.bottomMargin = (int) (2 * Utils.sDensity);
		} else {
			indicator.bottomMargin = (int) (5 * Utils.sDensity);
		}
		mViewPaperLayout.addView(indicatorLayout, indicator);

		{
			mMoreLayout = new LinearLayout(mContext);
			mMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			Drawable draw2 = Utils.DRAWABLEFROMASSETS("button_over.9.png", Utils.DIRECTORY.RECOMMOND, mContext, Utils.sDensity);
			mMoreLayout.setBackgroundDrawable(draw2);
			// Downloading layout: a label plus a percent text above a thin progress bar;
			// updateBANNARDownload later writes to mProgressBar and mProcessText, so both are only
			// set on this path.
			if (mBannarState == BannarState.DOWNLOADING) {
				mMoreLayout.setOrientation(LinearLayout.VERTICAL);
				mMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout downloadingLayout = new LinearLayout(mContext);
				downloadingLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView downtext1 = new TextView(mContext);
				downtext1.setText("下载中...");
				downtext1.setTextColor(Color.WHITE);
				downtext1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				mProcessText = new TextView(mContext);
				mProcessText.setText("00%");
				mProcessText.setTextColor(Color.WHITE);
				mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				downloadingLayout.addView(downtext1);
				downloadingLayout.addView(mProcessText);

				mProgressBar = new ProgressBar(mContext, null,
						android.R.attr.progressBarStyleHorizontal);
				mProgressBar.setIndeterminate(false);

				Drawable draw1 = Utils.DRAWABLEFROMASSETS("progress_bg.9.png", Utils.DIRECTORY.RECOMMOND, mContext, Utils.sDensity);
				
				mProgressBar.setBackgroundDrawable(draw1);
				
				mProgressBar.setMax(100);
				mProgressBar.setProgress(0);
				mProgressBar.setMinimumHeight(1);
				// Swaps each layer of the platform's horizontal progress drawable for asset
				// images, matching layers by their standard ids.
				LayerDrawable layerDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
				Drawable[] d = new Drawable[layerDrawable.getNumberOfLayers()];
				for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
					switch (layerDrawable.getId(i)) {
					case android.R.id.background:

						d[i] = 
								Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_background_1.9.png", 
								Utils.DIRECTORY.COMMON, 
								mContext,								
								3*Utils.sDensity/2
										);
						break;
					case android.R.id.secondaryProgress:
						
						d[i] = 
								Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_background_1.9.png", 
								Utils.DIRECTORY.COMMON, 
								mContext,								
								3*Utils.sDensity/2
										);
						
						break;
					case android.R.id.progress:
						Drawable clipdra = layerDrawable.getDrawable(i);
						Drawable temp1 = Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_progress.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity*3/2);

						// Wrapping the progress image in a left-anchored horizontal ClipDrawable
						// makes its drawable level (0 to 10000) reveal that share of the image,
						// which is how the bar shows progress; copying the old layer's level keeps
						// the current fill.
						ClipDrawable clipDrawable = new ClipDrawable(temp1, Gravity.LEFT,
								ClipDrawable.HORIZONTAL);
						clipDrawable.setLevel(clipdra.getLevel());
						d[i] = clipDrawable;
						break;

					default:
						break;
					}
				}

				LayerDrawable layerDrawable1 = new LayerDrawable(d);
				mProgressBar.setProgressDrawable(layerDrawable1);

				LinearLayout.LayoutParams down1;
				down1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				down1.gravity = Gravity.CENTER;
				mMoreLayout.addView(downloadingLayout, down1);

				LinearLayout.LayoutParams down2;
				// Fixed 8 px bar height with 30 dp side margins; at a density of 2 the margins are
				// 60 px each.
				down2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
				down2.gravity = Gravity.CENTER;
				down2.leftMargin = (int) (30 * Utils.sDensity);
				down2.rightMargin = (int) (30 * Utils.sDensity);
				down2.topMargin = (int) (2 * Utils.sDensity);
				mMoreLayout.addView(mProgressBar, down2);

				// The rounded orange shape set here replaces the nine-patch background set
				// earlier; alpha 242 of 255 leaves the banner slightly see-through.
				GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
				drawable11.setCornerRadius((int) (50 * Utils.sDensity));
				drawable11.setColor(Color.rgb(255, 112, 0));
				drawable11.setAlpha(242);
				
				mMoreLayout.setBackgroundDrawable(drawable11);

			} else {
				Drawable d = null;
				String text = null;
				// Icon, text and background colour follow the state: green to open an installed
				// app, blue to install a saved package, orange to start a download.
				if (mBannarState == BannarState.INSTALLED) {
					d = Utils.DRAWABLEFROMASSETS("icon_open.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
					text = " 看更多相关推荐，打开腾讯视频";
					GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
					drawable11.setCornerRadius((int) (50 * Utils.sDensity));
					drawable11.setColor(Color.rgb(90, 186, 74));
					drawable11.setAlpha(242);
					mMoreLayout.setBackgroundDrawable(drawable11);

				} else if (mBannarState == BannarState.DOWNLOADED) {
					d = Utils.DRAWABLEFROMASSETS("icon_ok.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
					text = " 看更多相关推荐，安装腾讯视频";

					GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
					drawable11.setCornerRadius((int) (50 * Utils.sDensity));
					drawable11.setAlpha(242);
					drawable11.setColor(Color.rgb(80, 177, 233));
					
					mMoreLayout.setBackgroundDrawable(drawable11);

				} else {
					d = Utils.DRAWABLEFROMASSETS("icon_download.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
					text = " 看更多相关推荐，下载腾讯视频";
					GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
					drawable11.setCornerRadius((int) (50 * Utils.sDensity));
					drawable11.setColor(Color.rgb(255, 112, 0));
					drawable11.setAlpha(242);

					mMoreLayout.setBackgroundDrawable(drawable11);
				}

				LinearLayout.LayoutParams down = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				down.gravity = Gravity.CENTER;

				mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
				ImageView btbg = new ImageView(mContext);
				btbg.setImageDrawable(d);
				btbg.setScaleType(ScaleType.CENTER);
				TextView textTemp2 = new TextView(mContext);
				textTemp2.setGravity(Gravity.CENTER);
				textTemp2.setText(text);

				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					textTemp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				} else {
					textTemp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				}

				textTemp2.setTextColor(Color.WHITE);
				mMoreLayout.addView(btbg, down);

				// Applied after the icon is added and before the text; both views are given the
				// same params object.
				down.leftMargin = (int) (1 * Utils.sDensity);
				mMoreLayout.addView(textTemp2, down);

			}

		}
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mFillTitle.setVisibility(View.GONE);

		}
		// With both heights set to fill the parent, the 0.4 weight shares out the column's
		// leftover space with the rows added after it.
		finish.weight = 0.4f;
		mFinishedShowLayout.addView(mViewPaperLayout, finish);
		LinearLayout bevel = new LinearLayout(mContext);
		TextView bevel1 = new TextView(mContext);
		
		// The divider image scale differs by orientation: half the density in portrait, a third in
		// landscape.
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			draw = Utils.DRAWABLEFROMASSETS("line_center.9.png", Utils.DIRECTORY.RECOMMOND, mContext, Utils.sDensity / 2);
			bevel1.setBackgroundDrawable(draw);
		} else {
			draw = Utils.DRAWABLEFROMASSETS("line_center.9.png", Utils.DIRECTORY.RECOMMOND, mContext,	Utils.sDensity / 3);
			bevel1.setBackgroundDrawable(draw);
			
		}

		TextView bevel2 = new TextView(mContext);
		
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			draw = Utils.DRAWABLEFROMASSETS("line_new3.9.png", Utils.DIRECTORY.RECOMMOND, mContext, Utils.sDensity / 2);
		} else {
			draw = Utils.DRAWABLEFROMASSETS("line_center.9.png", Utils.DIRECTORY.RECOMMOND, mContext, Utils.sDensity / 3);
		}
		
		bevel2.setBackgroundDrawable(draw);

		bevel.setOnClickListener(mLisTodo);
		// Portrait splits the divider into two images by 0.65 to 0.35 weights; landscape uses one
		// image across the full width.
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			bevel.addView(bevel1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 0.65f));
			bevel.addView(bevel2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 0.35f));

		} else {
			bevel.addView(bevel1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}

		LinearLayout.LayoutParams bevels;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			bevels = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					(int) (10 * Utils.sDensity));
			bevels.leftMargin = (int) (15 * Utils.sDensity);
			bevels.rightMargin = (int) (15 * Utils.sDensity);
		} else {
			bevels = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					(int) (13 * Utils.sDensity));
			bevels.leftMargin = (int) (20 * Utils.sDensity);
			bevels.rightMargin = (int) (20 * Utils.sDensity);
		}
		mFinishedShowLayout.addView(bevel, bevels);

		LinearLayout.LayoutParams more;

		int height;
		int padding;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			height = (int) (33 * Utils.sDensity);
			padding = (int) (10 * Utils.sDensity);
		} else {
			height = (int) (40 * Utils.sDensity);
			padding = (int) (10 * Utils.sDensity);
		}

		// Banner size: 280 by 33 dp in portrait, 350 by 40 dp in landscape, centred in a row that
		// is 10 dp taller than the title bar.
		more = new LinearLayout.LayoutParams(getCurrentWidth(), height);
		more.gravity = Gravity.CENTER;
		LinearLayout temp1 = new LinearLayout(mContext);
		temp1.setGravity(Gravity.CENTER);
		temp1.addView(mMoreLayout, more);
		LinearLayout.LayoutParams more1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, padding + getCurrentHeigth());
		mFinishedShowLayout.addView(temp1, more1);
		temp1.setOnClickListener(mLisTodo);
		// Clicks on the banner run mDownloadOrLauch; clicks on the row around it only go to the
		// empty mLisTodo listener.
		mMoreLayout.setOnClickListener(mDownloadOrLauch);
		LayoutParams re = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		re.gravity = Gravity.TOP;
		this.addView(mFinishedShowLayout, re);

	}

	/**
	 * Sets mBannarState from the device: INSTALLED when the package manager finds the target
	 * package, else DOWNLOADED when the saved package file exists in the public Download folder,
	 * else NODOWNLOAD. It never yields DOWNLOADING, so any call overwrites a download in progress
	 * with one of these three.
	 */
	private void getBannarState() {
		String packageName = "com.tencent.qqlive";
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if (info != null) {
			mBannarState = BannarState.INSTALLED;
		} else {
			String fileNameForm = "/Download/TencentVideo.apk";
			String path = Environment.getExternalStorageDirectory() + fileNameForm;
			File file = new File(path);
			if (file.exists()) {
				mBannarState = BannarState.DOWNLOADED;
			} else {
				mBannarState = BannarState.NODOWNLOAD;
			}

		}

	}

	/**
	 * Builds the replay control, an icon plus a label, anchored to the bottom right just above the
	 * banner row.
	 */
	private void CreateRePlayUI() {
		mRePlayLayout = new LinearLayout(mContext);
		mRePlayLayout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView img = new ImageView(mContext);
		float scale;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			// Icon scale: 0.45 of the density in portrait, 0.5 in landscape.
			scale = (Utils.sDensity * 9) / 20;
		} else {
			scale = (Utils.sDensity / 2);
		}
		Drawable temp = Utils.DRAWABLEFROMASSETS("icon_replay.png", Utils.DIRECTORY.RECOMMOND, mContext, scale);
		img.setImageDrawable(temp);
		img.setScaleType(ScaleType.CENTER);
		LinearLayout.LayoutParams re1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		re1.gravity = Gravity.CENTER;
		mRePlayLayout.addView(img, re1);

		TextView replaytiptext = new TextView(mContext);
		replaytiptext.setText(" 重新播放");
		replaytiptext.setTextColor(Color.WHITE);
		replaytiptext.setGravity(Gravity.CENTER);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			replaytiptext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else {
			replaytiptext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		replaytiptext.setAlpha(255);
		replaytiptext.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams re2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		mRePlayLayout.addView(replaytiptext, re2);

		// Only the label listens for clicks, not the icon. A click empties this view, detaches it
		// from its parent, then asks the listener to reopen playback from position 0.
		replaytiptext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getParent() != null) {
					removeAllViews();
					((ViewGroup) getParent()).removeView(VideoCompleteView.this);
				}

				if (mLis != null) {
					mLis.reOpen(0, null, null);
				}

			}
		});

		LayoutParams re = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		re.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			re.rightMargin = (int) (15 * Utils.sDensity);
			// The bottom margin is the title bar height plus a gap, which puts the control above
			// the banner row; at a density of 2 in portrait that is 80 + 36 = 116 px.
			re.bottomMargin = getCurrentHeigth() + (int) (18 * Utils.sDensity);
		} else {
			re.rightMargin = (int) (20 * Utils.sDensity);
			re.bottomMargin = getCurrentHeigth() + (int) (22 * Utils.sDensity);
		}
		this.addView(mRePlayLayout, re);

	}
	
	/**
	 * Only acts in landscape: it clears mIsfullScreen and asks the listener to leave full screen.
	 */
	OnClickListener mBackListener = new OnClickListener() {
		public void onClick(View v) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				//此情况不考虑
			} else {
				if(mLis!=null){
					mIsfullScreen = false;
					mLis.exitFullScreen();
				}				
			}
		}
	};
	/**
	 * Tracks the bullet-comment toggle shown on mDanmu; each click flips it and swaps text, colour
	 * and background.
	 */
	boolean mIsBullet = true;
	OnClickListener mDanmuListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (mIsBullet) {
				mDanmu.setText("弹幕");
				mDanmu.setTextColor(Color.WHITE);
				mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_off.png",
						Utils.DIRECTORY.COMMON, mContext, 4 * Utils.sDensity / 5));
				mIsBullet = false;

			} else {
				mDanmu.setText("     弹幕");
				mDanmu.setTextColor(Color.rgb(255, 112, 0));
				mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_on.png",
						Utils.DIRECTORY.COMMON, mContext, 4 * Utils.sDensity / 5));
				mIsBullet = true;
			}
		}
	};
	/**
	 * True while a download is running; dealDownload ignores every click while it is set, and
	 * updateBANNARDownload clears it at 100 percent.
	 */
	private boolean mDownloadState = false;
	/**
	 * Banner click: reports the event with the request id, then calls dealDownload with no vid so
	 * an installed app opens on the current video.
	 */
	OnClickListener mDownloadOrLauch = new OnClickListener() {
		public void onClick(View view) {
			EventReporter.report("finish_recommend_banner_click",
					"vid", mRecommendInfo.getRequestId()	);
			dealDownload(null);
		}
	};

	OnClickListener mShowMoreListener = new OnClickListener() {
		public void onClick(View view) {
		}
	};

	// Consumes clicks so they do not reach the views below
	OnClickListener mLisTodo = new OnClickListener() {
		public void onClick(View view) {
		}
	};

	/**
	 * mIsNeedUpdate asks onMeasure to re-check the banner state after the app was opened or an
	 * install was started; mIsNeedDelete asks for the saved package file to be deleted once the
	 * app shows as installed.
	 */
	private boolean mIsNeedUpdate = false;
	private boolean mIsNeedDelete = false;

	/**
	 * Rebuilds all three layers, for example after a change of orientation. Each layer is removed
	 * and recreated in the constructor's order, so the title bar stays on top and every size is
	 * recomputed for the current orientation.
	 */
	final void updateUI() {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			// show vertical
			mTitleLayout.setVisibility(View.GONE);
			mFillTitle.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.INVISIBLE);
			mFillTitle.setVisibility(View.INVISIBLE);

		}

		this.removeView(mFinishedShowLayout);
		createViewUI();

		this.removeView(mRePlayLayout);
		CreateRePlayUI();

		this.removeView(mTitleLayout);
		createTitleUI();
	}

	/**
	 * Fallback download path: builds the request URL with the configuration id as a query
	 * parameter, marks the banner as DOWNLOADING, asks the UI thread to rebuild it, and then hands
	 * the URL and mHandler to HttpDownload.
	 */
	private Thread mDownloadThread = new Thread(new Runnable() {
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("confid", ConfIdProvider.getConfId());
			Uri.Builder builder = Uri.parse("https://download.example/commdatav2?cmd=4&platform=aphone").buildUpon();
			for (String key : params.keySet()) {
				builder.appendQueryParameter(key, params.get(key));
			}
			String url = builder.toString();
			HttpDownload httpDownload = new HttpDownload();

			mBannarState = BannarState.DOWNLOADING;
			// The banner is rebuilt through the handler because this runs off the UI thread.
			mHandler.sendEmptyMessage(UPDATEMORE);
			httpDownload.download(mContext, url, mHandler);
		}
	});

	/**
	 * Clears the banner and fills it again for the current mBannarState, using the same layouts as
	 * createViewUI; it must run on the UI thread and is reached through UPDATEMORE or directly
	 * from handler code.
	 */
	final void updateMore() {
		mMoreLayout.removeAllViews();
		mMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		if (mBannarState == BannarState.DOWNLOADING) {
			mMoreLayout.setOrientation(LinearLayout.VERTICAL);
			mMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout downloadingLayout = new LinearLayout(mContext);
			downloadingLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView downtext1 = new TextView(mContext);
			downtext1.setText("下载中...");
			downtext1.setTextColor(Color.WHITE);
			downtext1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// A fresh mProcessText and mProgressBar replace the old ones, so later progress
			// messages update the newly shown bar.
			mProcessText = new TextView(mContext);
			mProcessText.setText("00%");
			mProcessText.setTextColor(Color.WHITE);
			mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downloadingLayout.addView(downtext1);
			downloadingLayout.addView(mProcessText);

			mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setIndeterminate(false);

			Drawable draw1 = Utils.DRAWABLEFROMASSETS(
					"progress_bg.9.png", Utils.DIRECTORY.RECOMMOND, mContext,
					Utils.sDensity);
			mProgressBar.setBackgroundDrawable(draw1);
			
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			mProgressBar.setMinimumHeight(1);
			LayerDrawable layerDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
			Drawable[] d = new Drawable[layerDrawable.getNumberOfLayers()];
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				switch (layerDrawable.getId(i)) {
				case android.R.id.background:
					d[i] = Utils.DRAWABLEFROMASSETS(
							"setting_bright_seekbar_background_1.9.png",
							Utils.DIRECTORY.COMMON, mContext,						
							3*Utils.sDensity/2
									);
					break;
				case android.R.id.secondaryProgress:
					d[i] = Utils.DRAWABLEFROMASSETS(
							"setting_bright_seekbar_background_1.9.png",
							Utils.DIRECTORY.COMMON, mContext,						
							3*Utils.sDensity/2
									);
					
					break;
				case android.R.id.progress:
					Drawable clipdra = layerDrawable.getDrawable(i);
					Drawable m = Utils.DRAWABLEFROMASSETS(
							"setting_bright_seekbar_progress.9.png",
							Utils.DIRECTORY.COMMON, mContext,						
							3*Utils.sDensity/2
									);
					ClipDrawable clipDrawable = new ClipDrawable(m, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					clipDrawable.setLevel(clipdra.getLevel());
					d[i] = clipDrawable;
					break;

				default:
					break;
				}
			}

			LayerDrawable layerDrawable1 = new LayerDrawable(d);
			mProgressBar.setProgressDrawable(layerDrawable1);

			LinearLayout.LayoutParams down1;
			down1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			down1.gravity = Gravity.CENTER;
			mMoreLayout.addView(downloadingLayout, down1);

			LinearLayout.LayoutParams down2;
			down2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
			down2.gravity = Gravity.CENTER;
			down2.leftMargin = (int) (30 * Utils.sDensity);
			down2.rightMargin = (int) (30 * Utils.sDensity);
			down2.topMargin = (int) (2 * Utils.sDensity);
			mMoreLayout.addView(mProgressBar, down2);

			// This nine-patch is replaced a few lines below by the rounded orange shape, which is
			// what ends up shown.
			draw1 = Utils.DRAWABLEFROMASSETS("button_orange.9.png", Utils.DIRECTORY.RECOMMOND, mContext, Utils.sDensity);
			
			mMoreLayout.setBackgroundDrawable(draw1);
			
			GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
			drawable11.setCornerRadius((int) (50 * Utils.sDensity));
			drawable11.setColor(Color.rgb(255, 112, 0));
			drawable11.setAlpha(242);

			mMoreLayout.setBackgroundDrawable(drawable11);
		} else {
			Drawable d = null;
			String text = null;
			if (mBannarState == BannarState.INSTALLED) {
				d = Utils.DRAWABLEFROMASSETS("icon_open.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
				text = "看更多相关推荐，打开腾讯视频";
				GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
				drawable11.setCornerRadius((int) (50 * Utils.sDensity));
				drawable11.setColor(Color.rgb(90, 186, 74));
				drawable11.setAlpha(242);
				mMoreLayout.setBackgroundDrawable(drawable11);
				
			} else if (mBannarState == BannarState.DOWNLOADED) {
				
				d = Utils.DRAWABLEFROMASSETS("icon_ok.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
				text = "看更多相关推荐，安装腾讯视频";

				GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
				drawable11.setCornerRadius((int) (50 * Utils.sDensity));
				drawable11.setAlpha(242);
				drawable11.setColor(Color.rgb(80, 177, 233));

				mMoreLayout.setBackgroundDrawable(drawable11);
				
			} else {
				
				d = Utils.DRAWABLEFROMASSETS("icon_download.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
				text = "看更多相关推荐，下载腾讯视频";
				GradientDrawable drawable11 = new GradientDrawable();// 创建drawable
				drawable11.setCornerRadius((int) (50 * Utils.sDensity));
				drawable11.setColor(Color.rgb(255, 112, 0));
				drawable11.setAlpha(242);
				mMoreLayout.setBackgroundDrawable(drawable11);
				
			}

			LinearLayout.LayoutParams down = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			down.gravity = Gravity.CENTER;

			mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
			ImageView btbg = new ImageView(mContext);
			btbg.setImageDrawable(d);
			btbg.setScaleType(ScaleType.CENTER);
			TextView textTemp2 = new TextView(mContext);
			textTemp2.setGravity(Gravity.CENTER);
			textTemp2.setText(text);

			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				textTemp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				textTemp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

			textTemp2.setTextColor(Color.WHITE);
			mMoreLayout.addView(btbg, down);

			down.leftMargin = (int) (1 * Utils.sDensity);
			mMoreLayout.addView(textTemp2, down);

		}
	}

	/**
	 * Handles UPDATEBANNAR_DOWNLOAD. At 100 it marks the package as DOWNLOADED, allows clicks
	 * again and redraws the banner with the install offer. Below 100 it needs the DOWNLOADING
	 * layout to exist, since it writes to mProgressBar and mProcessText. The label is two digits:
	 * 5 gives "05%", 42 gives "42%", and 0 or a negative value gives "00%".
	 */
	final void updateBANNARDownload(int process) {
		if (process == 100) {
			mBannarState = BannarState.DOWNLOADED;
			mDownloadState = false;
			updateMore();
		} else {

			mProgressBar.setProgress(process);
			String text;
			if (process < 10 && process > 0) {
				text = String.format("0%d", process);
			} else if (process >= 10) {
				text = String.format("%d", process);
			} else {
				text = "00";
			}

			mProcessText.setText(text + "%");
		}
	}

	private Timer mTimer;

	/**
	 * Vid of the last recommendation chosen in the gallery, set by GETRECOMMANDVID.
	 */
	String mCurrentClickVid = "";

	/**
	 * Builds the top bar: back button, video title, bullet-comment toggle, a more button, and
	 * battery plus clock. It is as tall as getCurrentHeigth and hidden in portrait.
	 */
	private void createTitleUI() {

		mTitleLayout = new LinearLayout(mContext);
		mTitleLayout.setGravity(Gravity.TOP);
		mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);

		Drawable draw = Utils.DRAWABLEFROMASSETS("ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2);
		
		mTitleLayout.setBackgroundDrawable(draw);
		
		mBack = new ImageView(mContext);
		mBack.setPadding((int) (16 * Utils.sDensity), 0, 0, 0);
		mBack.setImageDrawable(Utils.DRAWABLEFROMASSETS("ic_back_bg_player.png",
				Utils.DIRECTORY.COMMON, mContext, Utils.sDensity/2));
		LinearLayout.LayoutParams titleBack = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		mBack.setScaleType(ScaleType.CENTER);
		mTitleLayout.addView(mBack, titleBack);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(mBackListener);

		mTitle = new TextView(mContext);
		// The title comes from the listener's video info when every link of that chain is present;
		// otherwise it is left empty.
		if (mLis != null && mLis.getVideoInfoUI() != null
				&& mLis.getVideoInfoUI().getmTitle() != null) {
			mTitle.setText(mLis.getVideoInfoUI().getmTitle());
		} else {
			mTitle.setText("");
		}

		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}

		mTitle.setOnClickListener(mLisTodo);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TruncateAt.END);
		mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleBack = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 0.5f);

		mTitleLayout.addView(mTitle, titleBack);

		mDanmu = new TextView(mContext);
		titleBack = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleBack.leftMargin = (int) (12 * Utils.sDensity);
		titleBack.rightMargin = (int) (12 * Utils.sDensity);
		titleBack.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		mDanmu.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mDanmu.setText("     弹幕");

		mDanmu.setTextSize(14);
		mDanmu.setTextColor(Color.rgb(255, 112, 0));
		mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_on.png",
				Utils.DIRECTORY.COMMON, mContext, 4 * Utils.sDensity / 5));

		mTitleLayout.addView(mDanmu, titleBack);
		mDanmu.setOnClickListener(mDanmuListener);
		// The bullet-comment toggle and the more button are added to keep the row layout but start
		// invisible.
		mDanmu.setVisibility(View.INVISIBLE);

		mMore = new ImageView(mContext);
		mMore.setScaleType(ScaleType.CENTER);
		mMore.setImageDrawable(Utils.DRAWABLEFROMASSETS("player_morebt_normal.png",
				Utils.DIRECTORY.COMMON, mContext, 2 * Utils.sDensity / 3));
		titleBack = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		titleBack.leftMargin = (int) (12 * Utils.sDensity);
		titleBack.rightMargin = (int) (12 * Utils.sDensity);

		mTitleLayout.addView(mMore, titleBack);
		mMore.setVisibility(View.INVISIBLE);
		mMore.setOnClickListener(mShowMoreListener);

		mPowerLayout = new LinearLayout(mContext);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.setOrientation(LinearLayout.VERTICAL);
		mPower = new BatteryView(mContext);
		mPower.setScaleType(ScaleType.CENTER);

		LinearLayout.LayoutParams powerL1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.5f);

		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.addView(mPower, powerL1);
		powerL1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		DigitalClock clock = new DigitalClock(mContext);
		clock.setGravity(Gravity.CENTER);
		clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		clock.setTextColor(Color.rgb(179, 179, 179));

		mPowerLayout.addView(clock, powerL1);
		mPowerLayout.setOnClickListener(mLisTodo);

		titleBack = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		titleBack.leftMargin = (int) (12 * Utils.sDensity);
		titleBack.rightMargin = (int) (16 * Utils.sDensity);
		titleBack.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

		mTitleLayout.addView(mPowerLayout, titleBack);

		LayoutParams re = new LayoutParams(LayoutParams.FILL_PARENT, getCurrentHeigth());

		re.gravity = Gravity.TOP;

		this.addView(mTitleLayout, re);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mTitleLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Title bar height: 40 dp in portrait, 52 dp in landscape; at a density of 2 that is 80 or 104
	 * px. The spacer, the banner row and the replay margin all use it.
	 */
	private int getCurrentHeigth() {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			return (int) (40 * Utils.sDensity);
		} else {
			return (int) (52 * Utils.sDensity);
		}
	}

	/**
	 * Banner width: 280 dp in portrait, 350 dp in landscape.
	 */
	private int getCurrentWidth() {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			return (int) (280 * Utils.sDensity);
		} else {
			return (int) (350 * Utils.sDensity);
		}
	}

	/**
	 * Acts on the banner state unless a download is running. INSTALLED opens the app with the
	 * given vid, or the current video's vid when vid is null, and flags a re-check. NODOWNLOAD
	 * starts a download. DOWNLOADED opens the system installer on the saved file and starts
	 * polling for the install.
	 */
	final void dealDownload(String vid) {
		if(!mDownloadState){
			if (mBannarState == BannarState.INSTALLED) {
				String openVid;
				if(mLis != null && vid == null){
					openVid = mLis.getVideoInfoUI().getmVid();
				}else{
					openVid = vid;
				}
				Utils.openApp("", "com.tencent.qqlive", mContext, openVid , null);
				mIsNeedUpdate = true;
			} else if (mBannarState == BannarState.NODOWNLOAD) {
				//下载
				mDownloadState = true;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("confid", ConfIdProvider.getConfId());
				Uri.Builder builder = Uri.parse("https://download.example/commdatav2?cmd=4&platform=aphone").buildUpon();
				for (String key : params.keySet()) {
					builder.appendQueryParameter(key, params.get(key));
				}
				String url = builder.toString();
				PackageManager pm = mContext.getPackageManager();
				final String DOWNLOAD_PROVIDER = "com.android.providers.downloads";
				// Reads the enabled setting of the system download provider to choose between the
				// provider and the HttpDownload thread.
				int state = pm.getApplicationEnabledSetting(DOWNLOAD_PROVIDER);
				if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						&& state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
					// Taken when the provider is neither enabled nor in its default state;
					// mDownloadThread is run as the Runnable of a new Thread.
					new Thread(mDownloadThread).start();
				} else {
					// 检查DOWNLOAD_PROVIDER的状态，状态正常时进行检查下载状态
					Download download = new Download(mContext, url, mHandler);
					download.startQuery();
					mBannarState = BannarState.DOWNLOADING;
					mHandler.sendEmptyMessage(UPDATEMORE);

					DownloadObserver observer = new DownloadObserver(mHandler, mContext,
							download.getmDownloadId());
					mContext.getContentResolver().registerContentObserver(
							Uri.parse("content://downloads/"), true, observer);

				}
			} else if (mBannarState == BannarState.DOWNLOADED) {
				// 安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String fileNameForm = "/Download/TencentVideo.apk";
				String path = Environment.getExternalStorageDirectory() + fileNameForm;
				// NEW_TASK is needed because mContext need not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);

				mIsNeedUpdate = true;
				mIsNeedDelete = true;
				// Any earlier timer is cancelled so only one polling loop runs at a time.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				// Polls every 200 ms with no initial delay; each tick posts dealStartApp to
				// mHandler so it runs on the UI thread.
				mTimer.schedule(new TimerTask() {
					public void run() {

						mHandler.post(new Runnable() {
							public void run() {
								dealStartApp();
							}
						});

					}
				}, 0, 200);
			}
		}

	}

	/**
	 * Timer callback. It does nothing while the banner is not visible, so the timer keeps ticking.
	 * With a delete pending, it re-reads the state; once the app shows as installed it deletes the
	 * saved package, redraws the banner and stops the timer. With no delete pending it only stops
	 * the timer.
	 */
	final void dealStartApp() {

		if (mMoreLayout.getVisibility() == View.VISIBLE) {
			if (mIsNeedDelete) {
				getBannarState();
				if (mBannarState == BannarState.INSTALLED) {
					mIsNeedDelete = false;
					String fileNameForm = "/Download/TencentVideo.apk";
					String path = Environment.getExternalStorageDirectory() + fileNameForm;
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					mHandler.sendEmptyMessage(UPDATEMORE);
					mTimer.cancel();

				}

			} else {
				mTimer.cancel();
			}
		}

	}

	// Forwards touches to the gallery
	OnTouchListener touLis = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the touch still goes on to this view's own handling, such as the
			// click listener, after the gallery has seen it.
			mGallery.onGalleryTouchEvent(event);

			return false;
		}

	};

	/**
	 * Runs the install checks on every measure pass, which catches the return from the installer
	 * or the app even with no timer running.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same cleanup as dealStartApp: once the package shows as installed, the saved file is
		// deleted and the flag cleared, but the banner is not redrawn here.
		if (mIsNeedDelete) {
			getBannarState();
			if (mBannarState == BannarState.INSTALLED) {
				mIsNeedDelete = false;
				String fileNameForm = "/Download/TencentVideo.apk";

				String path = Environment.getExternalStorageDirectory() + fileNameForm;
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}

		// Compares the state before and after a fresh read and redraws the banner only on a
		// change; the flag stays set until a change is seen, so later passes keep checking.
		if (mIsNeedUpdate) {
			mLastState = mBannarState;
			getBannarState();
			if (mLastState != mBannarState) {
				updateMore();
				mIsNeedUpdate = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private BannarState mLastState;

	@Override
	protected void onDetachedFromWindow() {
		// Stops the polling timer so its callbacks stop once the view leaves the window.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Loads a bitmap for a URL off the UI thread: memory cache first, then a file cache, then the
	 * network; the result is shown on the optional button.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
	    private String mImageUrl;
		private ImageButton mImageButton = null;
		public LoadImageTask(ImageButton button){
			mImageButton = button;
		}
		public LoadImageTask(){
		}
		 
		@Override
		protected Bitmap doInBackground(String... strings) {
			mImageUrl = strings[0];
			Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(mImageUrl);
			
			if(bitmap==null){
				bitmap = loadImage(mImageUrl);
			}
			
			return bitmap;
		}
	 
		// Once complete, set the bitmap on the button if there is one.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// onPostExecute runs on the UI thread, so setting the image here is allowed; a null
			// result leaves the button unchanged.
			if (bitmap != null) {
				addImage(bitmap);
			}
		}

		/**
		 * The cache file name comes from the URL and sits in the "recommend" area chosen by
		 * FileSystem. A missing file is downloaded first, and a decoded bitmap is also added to
		 * the memory cache so the next request skips the disk.
		 */
		private Bitmap loadImage(String url) {

			String fileName = Utils.getCacheFileName(url);
			File imageFile = FileSystem.getProperFile(VideoCompleteView.this.mContext,
					"recommend", fileName);
			if (!imageFile.exists()) {
				downloadImage(url);
			}
			Bitmap bitmap = null;
			if (url != null) {
				bitmap = BitmapFactory
						.decodeFile(imageFile.getAbsolutePath());
				
				if (bitmap != null) {
					ImageLoader.getInstance().addBitmapToMemoryCache(url, bitmap);
					return bitmap;
				}
			}
			return null;
		}
		
		private void addImage(Bitmap bitmap){
			if (mImageButton != null) {
				mImageButton.setImageBitmap(bitmap);
			}
		}
		/**
		 * Streams the URL into the cache file in 1 KB chunks, with a 5 s connect timeout and a 15
		 * s read timeout. It returns early when IOUtil.createFile reports failure.
		 */
		private void downloadImage(String url) {
			HttpURLConnection connection = null;
			InputStream in = null;
			OutputStream out = null;
			File imageFile = null;
			try {
				String fileName = Utils.getCacheFileName(url);
				imageFile = FileSystem.getProperFile(VideoCompleteView.this.mContext,
						"recommend", fileName);
				if (!IOUtil.createFile(imageFile)) {
					return;
				}
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(15000);
				connection.setDoInput(true);
				connection.setDoOutput(false);
				in = new BufferedInputStream(connection.getInputStream());
				out = new BufferedOutputStream(new FileOutputStream(imageFile));
				int b;
				byte[] buffer = new byte[1024];
				while ((b = in.read(buffer)) != -1) {
					out.write(buffer, 0, b);
					out.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed transfer deletes the partial file, so the next load downloads again
				// instead of decoding a truncated image.
				if (imageFile != null) {
					imageFile.delete();
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
