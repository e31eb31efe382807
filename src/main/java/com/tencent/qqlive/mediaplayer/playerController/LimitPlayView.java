/*
 * Shows a panel over the player when a preview is limited or has ended. The top pill replays or
 * plays the trial, and the banner below opens the companion app, installs its downloaded APK, or
 * starts downloading it. The banner follows mBannarState, which getBannarState works out from
 * whether the app package is installed or the APK exists in the external Download folder. Progress
 * reaches mHandler as UPDATEDOWNLOAD messages, and every rebuild goes through updateUI.
 * Orientation changes in onSizeChanged switch full screen on the listener and send the first
 * UPDATEUI, because the constructor builds no views.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.ConfIdProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class LimitPlayView extends FrameLayout {

	/**
	 * Banner modes. getBannarState only ever yields NODOWNLOAD, DOWNLOADED or INSTALLED;
	 * DOWNLOADING is set only by the two download paths.
	 */
	public enum BannarState{
		NODOWNLOAD,
		DOWNLOADING,
		DOWNLOADED,
		INSTALLED
	}
	/**
	 * Codes handled by mHandler: UPDATEUI and UPDATEMORE both rebuild the whole UI, and
	 * UPDATEDOWNLOAD carries a percentage in arg1.
	 */
	private static final int UPDATEDOWNLOAD = 7;
	private static final int UPDATEUI = 1;
	private BannarState mLastState;
	/**
	 * True when the trial has already ended; createLimitUI then shows the replay icon and label
	 * instead of the trial length.
	 */
	private boolean mTryPlayState = false;
	/**
	 * Trial length from the listener, split by 60 into minutes and seconds for the pill label.
	 */
	private int mTryPlayTime;
	Timer mTimer;
	BannarState mBannarState = BannarState.NODOWNLOAD;
	/**
	 * Set when a download starts from the banner; while it is true every banner tap is ignored,
	 * and only updateBANNARDownload(100) clears it.
	 */
	boolean mDownloadState = false;
    private static final int UPDATEMORE = 2;
	Context mContext;
	MediaControllerListener mLis;
	private ProgressBar mProgressBar;
	private TextView mProcessText;
	/**
	 * Banner tap, dispatched on mBannarState: launch the app when installed, start a download when
	 * nothing is present, open the installer when the APK exists.
	 */
	View.OnClickListener mDownloadOrLauch = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!mDownloadState){
				if (mBannarState == BannarState.INSTALLED) {
					// Empty ids are passed when there is no listener.
					String cid = "";
					String vid = "";
					if(mLis != null){
						vid = mLis.getVideoInfoUI().getmVid();
						cid = mLis.getVideoInfoUI().getmCid();
					}
					Utils.openApp("", "com.tencent.qqlive", mContext, vid, cid);
		
					// Makes the next onMeasure re-read the state and rebuild if it has changed
					// after the app was opened.
					mIsNeedUpdate = true;
				}else if (mBannarState == BannarState.NODOWNLOAD) {
					mDownloadState = true;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("confid", ConfIdProvider.getConfId());
					// Builds the download request URL, adding confid as a query parameter to the
					// fixed base.
					Uri.Builder builder = Uri.parse("https://config.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
					Iterator<String> item = params.keySet().iterator();
					while(item.hasNext()){
						String key = item.next();
						builder.appendQueryParameter(key, params.get(key));
					}
					String url = builder.toString();
					
					// Fall back to HttpDownload when the system download provider is disabled
					int enabled = mContext.getPackageManager().
							getApplicationEnabledSetting("com.android.providers.downloads");
					// The system download manager is used unless the downloads provider is
					// disabled in any of these three ways, in which case the HttpDownload thread
					// takes over.
					if(enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED||
							enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || 
							enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
						// The worker thread sets DOWNLOADING and sends UPDATEMORE itself.
						new Thread(mDownloadThread).start();
					}else{
						final Download d =new Download(mContext, url, mHandler);
						d.startQuery();
						// The state must be DOWNLOADING before UPDATEMORE is handled, so the
						// rebuild creates mProgressBar and mProcessText, which
						// updateBANNARDownload later writes to.
						mBannarState = BannarState.DOWNLOADING;
						mHandler.sendEmptyMessage(UPDATEMORE);
						DownloadObserver change = new DownloadObserver(mHandler,
								mContext, d.getmDownloadId());
						mContext.getContentResolver().
							registerContentObserver(
									Uri.parse("content://downloads/"),
									true, change);
					} 
				}else if(mBannarState == BannarState.DOWNLOADED){
					// Same path that getBannarState checks for DOWNLOADED.
					String newFilePath = Environment.getExternalStorageDirectory()+
										                "/Download/TencentVideo.apk";	        
							Intent i = new Intent(Intent.ACTION_VIEW);
					        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        i.setDataAndType(Uri.fromFile(new File(newFilePath)),"application/vnd.android.package-archive");
					        mContext.startActivity(i);
					        mIsNeedUpdate=true;
				        	mIsNeedDelete=true;
					        // A cancelled Timer cannot be reused, so any earlier poller is stopped
					        // and a fresh Timer is created.
					        if(mTimer != null){
					        	mTimer.cancel();
					        }
					        mTimer = new Timer();
				            // Polls every 200 ms after a 200 ms delay, posting dealStartApp
				            // through mHandler so the view work runs on the handler's thread, not
				            // the timer thread.
				            mTimer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											dealStartApp();
										}
									});
								}
							}, 200, 200);
				}
				
			}
	}};
	/**
	 * One poll tick, acting only while the banner is visible. With a delete pending it waits for
	 * INSTALLED, then deletes the APK, queues a rebuild and stops the timer. If onMeasure has
	 * already cleared mIsNeedDelete, the next visible tick just cancels the timer. While the
	 * banner is hidden the timer keeps ticking.
	 */
	final void dealStartApp(){
		if(mLimitMoreLayout.getVisibility() == View.VISIBLE){
			if(mIsNeedDelete){
				getBannarState();
				if(mBannarState == BannarState.INSTALLED){
					mIsNeedDelete = false;
    	        	String apkFilePath = Environment.
    						getExternalStorageDirectory()+"/Download/TencentVideo.apk";
    	        	File apkFile = new File(apkFilePath);
	    	        if(apkFile.exists()){
	    	        	apkFile.delete();
	    	        }
	    	        mHandler.sendEmptyMessage(UPDATEMORE);
		        	mTimer.cancel();
   	        }
			}else{
       		mTimer.cancel();
			}
		}
	}
	/**
	 * Fallback download run off the UI thread; progress and the UPDATEMORE rebuild go through
	 * mHandler, so views are touched only on the handler's thread.
	 */
	Thread mDownloadThread = new Thread(new Runnable(){

		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("confid", ConfIdProvider.getConfId());
			Uri.Builder builder = Uri.parse("https://config.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
			Iterator<String> item = params.keySet().iterator();
			while(item.hasNext()){
				String key = item.next();
				builder.appendQueryParameter(key, params.get(key));
			}
			String url = builder.toString();
			HttpDownload h = new HttpDownload();
			mBannarState = BannarState.DOWNLOADING;
			mHandler.sendEmptyMessage(UPDATEMORE);
			h.download(mContext, url, mHandler);
		}
		
	});
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the view.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				switch (msg.what) {
				case UPDATEUI:
					updateUI();
					break;
				case UPDATEMORE:
					updateUI();
					break;
				case UPDATEDOWNLOAD:
					updateBANNARDownload(msg.arg1);
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * The back arrow acts only outside portrait; clearing mIsfullScreen first keeps onSizeChanged
	 * from calling exitFullScreen a second time.
	 */
	OnClickListener mBackListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT){
		      if(mLis != null){
		    	  mIsfullScreen = false;
		    	  mLis.exitFullScreen();
		      }
			}
		}
	};
	
	/**
	 * Records what the listener was last told, so onSizeChanged calls exitFullScreen or
	 * fullScreenOnClick only when orientation and this flag disagree.
	 */
	boolean mIsfullScreen = false;
	
	/**
	 * lis must be non-null here because getTryTime is called on it directly. Seeding mIsfullScreen
	 * from the current orientation stops the first onSizeChanged from toggling full screen.
	 */
	public LimitPlayView(Context context,MediaControllerListener lis, boolean isTryPlayEnd) {
		super(context);
		mLis=lis;
		mTryPlayTime = lis.getTryTime();
		mContext =context;
		mTryPlayState = isTryPlayEnd;
		getBannarState();
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
			mIsfullScreen = false;
		}else{
			mIsfullScreen = true;
		}
		// An empty click listener makes the overlay clickable, so taps are consumed instead of
		// reaching the views beneath it.
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			}});
	}
	
	OnClickListener mTryPlayLis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mLis != null){
				mLis.reOpen(0, null, null);
			}
		}
	};
	
	/**
	 * mIsNeedUpdate asks onMeasure to rebuild on a state change; mIsNeedDelete asks onMeasure and
	 * dealStartApp to delete the APK once the app is installed.
	 */
	boolean mIsNeedUpdate = false;
	boolean mIsNeedDelete =false;
	private LinearLayout.LayoutParams lp;
	private ImageView mBack;
	private LinearLayout mLimitMoreLayout;
	private LinearLayout mBeforePlayLayout;
	private LinearLayout mTitleLayout;
	/**
	 * Builds a vertical stack inside a fixed centred box: pill (weight 0.45), spacer (0.1), banner
	 * (0.45). Icons scale by density/2 in portrait and 2*density/3 in landscape.
	 */
	private void createLimitUI() {
		mBeforePlayLayout = new LinearLayout(mContext);
		mBeforePlayLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout tryPlayLayout = new LinearLayout(mContext);
		tryPlayLayout.setOrientation(LinearLayout.HORIZONTAL);
		tryPlayLayout.setGravity(Gravity.CENTER);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius((int)(50*Utils.sDensity));
		drawable.setColor(Color.rgb(0x22, 0x23, 0x24));
		drawable.setAlpha(0xf2);
		tryPlayLayout.setBackgroundDrawable(drawable);
		
		ImageView icon = new ImageView(mContext);
		if(mTryPlayState){
			if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
				icon.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_replay.png", Utils.DIRECTORY.RECOMMOND,mContext,(Utils.sDensity/2.0f)));
			}else{
				icon.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_replay.png", Utils.DIRECTORY.RECOMMOND,mContext,(2.0f*Utils.sDensity/3.0f)));
			}
		}else{
			if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
				icon.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_play.png", Utils.DIRECTORY.RECOMMOND,mContext,(Utils.sDensity/2.0f)));
			}else{
				icon.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_play.png", Utils.DIRECTORY.RECOMMOND,mContext,(2.0f*Utils.sDensity/3.0f)));
			}
		}

		TextView tryPlayText = new TextView(mContext);
		if(mTryPlayState){
				tryPlayText.setText("重新播放");
		}else{
			// Example: 90 gives min 1 and second 30, so the minutes-and-seconds format; 45 shows
			// seconds only; 120 shows minutes only; 0 falls to the fixed fallback text.
			int min = mTryPlayTime/60;
			int second = mTryPlayTime%60;
			if(min==0 && second!=0){
				tryPlayText.setText(String.format("试看%d秒",second));
			}else if(min!=0 && second==0){
				tryPlayText.setText(String.format("试看%d分",min));
			}else if(min!=0 && second!=0){
				tryPlayText.setText(String.format("试看%d分%d秒",min,second));
			}else{
				tryPlayText.setText("暂不支持试看");
			}
		}
		tryPlayText.setTextColor(Color.WHITE);
		tryPlayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
		tryPlayText.setGravity(Gravity.CENTER);
		lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		tryPlayLayout.addView(icon,lp);
		tryPlayLayout.addView(tryPlayText,lp);
		lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,0.45f);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		tryPlayLayout.setOnClickListener(mTryPlayLis);
		
		mBeforePlayLayout.addView(tryPlayLayout,lp);
		
		// Empty view used only as the weighted gap.
		View v1 = new TextView(mContext);
		
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.1f);
		mBeforePlayLayout.addView(v1,lp);
		
		mLimitMoreLayout = new LinearLayout(mContext);
		mLimitMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// While downloading, the banner shows a caption, a percentage and a progress bar instead
		// of a single label; mProgressBar and mProcessText exist only after this branch has run.
		if(mBannarState==BannarState.DOWNLOADING){
			mLimitMoreLayout.setOrientation(LinearLayout.VERTICAL);
			mLimitMoreLayout.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout h = new LinearLayout(mContext);
			h.setOrientation(LinearLayout.HORIZONTAL);
			TextView t = new TextView(mContext);
				t.setText("下载中...");
			t.setTextColor(Color.WHITE);
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
			mProcessText = new TextView(mContext);
			mProcessText.setText("00%");
			mProcessText.setTextColor(Color.WHITE);
			mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
			h.addView(t);
			h.addView(mProcessText);
			mProgressBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setIndeterminate(false);
			mProgressBar.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("progress_bg.9.png",Utils.DIRECTORY.RECOMMOND,
					mContext, Utils.sDensity));
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			mProgressBar.setMinimumHeight(1);
			// Reskins the progress layers. The progress layer is wrapped in a ClipDrawable clipped
			// from the left, so its level shows the filled fraction; the current level is copied
			// across.
			LayerDrawable layerDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
			Drawable[] arrayDrawable = new Drawable[layerDrawable.getNumberOfLayers()];
			for(int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				int id = layerDrawable.getId(i);
				switch (id) {
				case android.R.id.background:
					arrayDrawable[i] = (Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_background_1.9.png",Utils.DIRECTORY.COMMON,
								mContext,  
								Utils.sDensity*3.0f/2.0f));
					break;
				case android.R.id.progress:
					Drawable mProgDrawable = layerDrawable.getDrawable(i);
					Drawable  mProrgDrawable = (Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_progress.9.png",
							Utils.DIRECTORY.COMMON, mContext,  
							Utils.sDensity*3.0f/2.0f));
					ClipDrawable clip = new ClipDrawable(mProrgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					clip.setLevel(mProgDrawable.getLevel());
					arrayDrawable[i] = clip;
					break;
				case android.R.id.secondaryProgress:
					arrayDrawable[i] = (Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_background_1.9.png",Utils.DIRECTORY.COMMON,
							mContext,  
							Utils.sDensity*3.0f/2.0f));
					break;
				default:
					break;
				}
			}
			LayerDrawable lyrDraw = new LayerDrawable(arrayDrawable);
			mProgressBar.setProgressDrawable(lyrDraw);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.bottomMargin=(int)(2.0f*Utils.sDensity);
			mLimitMoreLayout.addView(h,lp);
			
			// The bar height is 8 raw pixels, while its margins scale with density.
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 8);
			lp.gravity = Gravity.CENTER;
			lp.leftMargin=(int)(30.0f*Utils.sDensity);
			lp.rightMargin =(int)(30.0f*Utils.sDensity);
			lp.topMargin = (int)(2.0f*Utils.sDensity);
			mLimitMoreLayout.addView(mProgressBar,lp);
			
			GradientDrawable drawable2 = new GradientDrawable();
			drawable2.setCornerRadius((int)(50*Utils.sDensity));
			drawable2.setColor(Color.rgb(0xff, 0x70, 0x00));
			drawable2.setAlpha(0xf2);
			mLimitMoreLayout.setBackgroundDrawable(drawable2);
		}else{
			String normalS ="观看";
			// The duration label is used only when a duration is known; it uses the same minute
			// and second split, and the landscape texts put it at the front.
			if(mLis !=null && mLis.getVideoInfoUI() !=null && mLis.getVideoInfoUI().getmDuration()!=0){
				int min = mLis.getVideoInfoUI().getmDuration()/60;
				int second = mLis.getVideoInfoUI().getmDuration()%60;
				if(min==0 && second!=0){
					normalS = String.format("看%d秒",second);
				}else if(min!=0 && second==0){
					normalS = String.format("看%d分",min);
				}else if(min!=0 && second!=0){
					normalS = String.format("看%d分%d秒",min,second);
				}
			}
			String limitMore = "观看";
			// Background colour follows state: green when installed, blue when downloaded, orange
			// otherwise, matching the downloading banner.
			if(mBannarState ==BannarState.INSTALLED){
				if(Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT){
					limitMore = "观看完整版，打开腾讯视频";
				}else{
					limitMore = normalS+"完整版，打开腾讯视频";
				}
				GradientDrawable drawable3 = new GradientDrawable();
				drawable3.setCornerRadius((int)(50*Utils.sDensity));
				drawable3.setColor(Color.rgb(0x5a, 0xba, 0x4a));
				drawable3.setAlpha(0xf2);
				mLimitMoreLayout.setBackgroundDrawable(drawable3);
			}else if(mBannarState ==BannarState.DOWNLOADED){
				if(Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT){
					limitMore = "观看完整版，安装腾讯视频";
				}else{
					limitMore = normalS+"完整版，安装腾讯视频";
				}
				GradientDrawable drawable3 = new GradientDrawable();
				drawable3.setCornerRadius((int)(50*Utils.sDensity));
				drawable3.setColor(Color.rgb(0x50, 0xb1, 0xe9));
				drawable3.setAlpha(0xf2);
				mLimitMoreLayout.setBackgroundDrawable(drawable3);
			}else{
				
				if(Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT){
					limitMore = "观看完整版，下载腾讯视频";
				}else{
					limitMore = normalS+"完整版，下载腾讯视频";
				}
				GradientDrawable drawable3 = new GradientDrawable();
				drawable3.setCornerRadius((int)(50*Utils.sDensity));
				drawable3.setColor(Color.rgb(0xff, 0x70, 0x00));
				drawable3.setAlpha(0xf2);
				mLimitMoreLayout.setBackgroundDrawable(drawable3);
			}
			TextView textLimit = new TextView(mContext);
			textLimit.setGravity(Gravity.CENTER);
			textLimit.setText(limitMore);
			textLimit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
			textLimit.setTextColor(Color.WHITE);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			mLimitMoreLayout.addView(textLimit,lp);
		}
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,0.45f);
		lp.gravity = Gravity.CENTER;
		mBeforePlayLayout.addView(mLimitMoreLayout,lp);
		mLimitMoreLayout.setOnClickListener(mDownloadOrLauch);
		// Fixed box size from the orientation helpers, centred in this FrameLayout.
		LayoutParams l3 = new FrameLayout.LayoutParams(getCurrentWidth(), getCurrentHeigth());
		l3.gravity = Gravity.CENTER;
		addView(mBeforePlayLayout,l3);
	}
	
	private int getTextSize(){
		// Text size in dip: 15 in portrait, 20 otherwise.
		return Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT?15:20;
	}
	
	private int getCurrentHeigth(){
		// Example at density 2: the box is 400x200 px in portrait and 700x260 px in landscape.
		return Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT?
				(int)(100*Utils.sDensity):(int)(130*Utils.sDensity);
	}
	
	private int getCurrentWidth(){
		return Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT?
				(int)(200*Utils.sDensity):(int)(350*Utils.sDensity);
	}
	
	private int getTitleHeigth(){
		// Title bar height: 40 dp in portrait, 52 dp otherwise.
		return Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT?
				(int)(40*Utils.sDensity):(int)(52*Utils.sDensity);
	}

	/**
	 * Full rebuild of both parts. The title is re-added last, so it sits above the panel in the
	 * FrameLayout.
	 */
	final void updateUI() {
		removeView(mBeforePlayLayout);
		createLimitUI();
		removeView(mTitleLayout);
		createTitleUI();
	}

	/**
	 * The title bar holds only the back arrow and is hidden in portrait, where back does nothing
	 * anyway.
	 */
	private void createTitleUI() {
		mTitleLayout = new LinearLayout(mContext);
		mTitleLayout.setGravity(Gravity.TOP);
		mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
		mBack = new ImageView(mContext);
		int p = (int)(16*Utils.sDensity);
		mBack.setPadding(p, 0, 0, 0);
		mBack.setImageDrawable(Utils.DRAWABLEFROMASSETS("ic_back_bg_player.png",Utils.DIRECTORY.COMMON,mContext,(Utils.sDensity/2.0f)));
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		mBack.setScaleType(ScaleType.CENTER);
		mTitleLayout.addView(mBack, l);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(mBackListener);
		LayoutParams l2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, getTitleHeigth());
		l2.gravity = Gravity.TOP;
		addView(mTitleLayout, l2);
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
			mTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
			if(mIsfullScreen){
				if(mLis!=null){
					mIsfullScreen = false;
					mLis.exitFullScreen();
				}
			}
		}else{
			if(!mIsfullScreen){
				if(mLis!=null){
					mIsfullScreen = true;
					mLis.fullScreenOnClick();
				}
			}
		}
		
		mHandler.sendEmptyMessage(UPDATEUI);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDetachedFromWindow() {
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * At 100 the state becomes DOWNLOADED, taps are enabled again, and the rebuild shows the
	 * install banner. Otherwise the text is padded: 5 gives "05%", 0 or below gives "00%", 42
	 * gives "42%". This needs mProgressBar from a DOWNLOADING rebuild.
	 */
	final void updateBANNARDownload(int value) {
		if(value == 100){
			mBannarState = BannarState.DOWNLOADED;
			mDownloadState = false;
			updateUI();
		}else{
			mProgressBar.setProgress(value);
			String str = null ;
			if(value<10&&value >0){
				str = String.format("0%d", value);
			}else if(value >=10){
				str = String.format("%d", value);
			}else{
				str = "00";
			}
			mProcessText.setText(str+"%");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure passes after returning from the installer re-check the state and delete the APK
		// once the package is installed.
		if(mIsNeedDelete){
			getBannarState();
			if(mBannarState == BannarState.INSTALLED){
				mIsNeedDelete = false;
    			String apkFilePath = Environment.
    						getExternalStorageDirectory()+"/Download/TencentVideo.apk";
    			File apkFile = new File(apkFilePath);
    	        if(apkFile.exists()){
    	        	apkFile.delete();
    	        }
    	        
    		}
		}
		// mIsNeedUpdate stays set until a change is seen, so every measure pass queries the
		// package manager again until the state differs and the UI is rebuilt.
		if(mIsNeedUpdate){
			mLastState = mBannarState;
			getBannarState();
			if(mLastState == mBannarState){
			}else{
				updateUI();
				mIsNeedUpdate = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * An installed package wins over an existing APK file; NameNotFoundException is only logged
	 * and counts as not installed.
	 */
	private void getBannarState(){
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo(
					"com.tencent.qqlive", 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		if (info != null) {
			mBannarState = BannarState.INSTALLED;
	    }else{
	           String newFilePath = Environment.
	           		getExternalStorageDirectory()+"/Download/TencentVideo.apk";
	            File nf = new File(newFilePath);
	        if(nf.exists()){
	        	mBannarState = BannarState.DOWNLOADED;
	        }else{
	        	mBannarState = BannarState.NODOWNLOAD;
	        }
	     }
	}

}
