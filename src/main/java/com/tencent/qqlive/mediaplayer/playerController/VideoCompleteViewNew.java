/*
 * Builds the overlay shown when playback ends: a full-size FrameLayout that stacks a
 * recommendation gallery with a page indicator, a replay button in the bottom-right corner, and a
 * title bar shown only in landscape. It tracks whether a companion app package is installed, its
 * APK already downloaded, or neither (BannarState). dealDownload acts on that state by launching
 * the app, starting a download, or opening the installer. Gallery callbacks, download progress and
 * timer ticks all pass through mHandler so views change on the handler's thread. onMeasure
 * re-checks the install state after the user leaves for the app or installer, and the
 * attach/detach hooks register and release the download observer and timer.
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
import android.net.Uri.Builder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pi.android.FileSystem;
import pi.android.IOUtil;

/**
 * Screen orientation is read at construction and inside each build method, so after a rotation the
 * child layouts only match the new orientation once updateUI rebuilds them through the UPDATEUI
 * message.
 */
public class VideoCompleteViewNew extends FrameLayout {

	/**
	 * Message codes handled by mHandler; any other code falls to the default branch and is
	 * ignored.
	 */
	private static final int UPDATEUI = 1;
	private static final int UPDATEMORE = 3;
	private static final int UPDATEBANNAR_DOWNLOAD = 7;
	private static final int RECOMMAND_CLICK = 10;
	private static final int GETRECOMMANDVID = 11;

	private LinearLayout mFinishedShowLayout;
	private LinearLayout mRePlayLayout;
	private LinearLayout mPowerLayout;
	private LinearLayout mFillTitle;
	private LinearLayout mTitleLayout;
	private LinearLayout mMoreLayout;
	private BatteryView mPower;
	private ImageView mBack, mMore;
	TextView mDanmu;
	private TextView mTitle;

	private LinearLayout mViewPaperLayout;
	FlingGallery mGallery;

	private int mstate = 0;
	/**
	 * getBannarState only ever yields NODOWNLOAD, DOWNLOADED or INSTALLED; DOWNLOADING is set only
	 * when a download is started, and the next getBannarState call overwrites it.
	 */
	public enum BannarState{NODOWNLOAD,DOWNLOADING,DOWNLOADED,INSTALLED}

	/**
	 * Snapshot taken in onMeasure before re-reading the install state, so a change can be detected
	 * by comparison.
	 */
	private BannarState mLastState;
	BannarState mBannarState = BannarState.NODOWNLOAD;
	RecommendInfo mRecommendInfo;
	MediaControllerListener mLis;

	Context mContext;
	/**
	 * True when the view was built in landscape; the back button clears it before leaving full
	 * screen.
	 */
	boolean mIsfullScreen = false;
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the view, and every message below runs there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {            
			super.handleMessage(msg);
			if(msg != null)
			{
				switch(msg.what)
				{
				case UPDATEUI:
					updateUI();
					break;
				case UPDATEBANNAR_DOWNLOAD:
					updateBANNARDownload(msg.arg1);
					break;
				case UPDATEMORE:
					updateMore();
					break;
				// Expects a GETRECOMMANDVID message to have arrived first: mCurrentId picks the
				// cover item whose algorithm info is reported, and the stored vid is passed to
				// dealDownload so an installed app is opened on that video.
				case RECOMMAND_CLICK:
					EventReporter.report("finish_recommend_click", "vid", mRecommendInfo.getRequestId(), "rlist", mRecommendInfo.getCoverItems().get(mCurrentId).getAlgInfo(),
							"rtype", mRecommendInfo.getRtype());
					dealDownload(mCurrentClickVid);
					break;
				// Records the tapped gallery item: arg1 carries its index and obj its vid string,
				// both read later by RECOMMAND_CLICK.
				case GETRECOMMANDVID:
					mCurrentId = msg.arg1;
					mCurrentClickVid = (String)msg.obj;
					break;
				default:
					break;
				}
			}
		}
	};

	
	/**
	 * Order matters: getBannarState runs before any build method so the state is known, and
	 * createTitleUI runs last so the title bar is the last FrameLayout child and draws on top of
	 * the gallery and replay layouts.
	 */
	public VideoCompleteViewNew(Context context,RecommendInfo rInfo,MediaControllerListener lis) 
	{
		super(context);
		mLis = lis;
		// Every touch on the overlay is also forwarded to the gallery; mGallery is only created in
		// createViewUI below, which is fine because touches arrive after construction.
		setOnTouchListener(touLis);
		mContext = context;
		mMoreLayout = new LinearLayout(mContext);
		mRecommendInfo = rInfo;	
		getBannarState();
		createViewUI();
		CreateRePlayUI();
		createTitleUI();
		
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
			mIsfullScreen = false;
		}
		else
		{
			mIsfullScreen = true;
		}
		mstate = 0;
		// An empty click listener makes the overlay clickable, so taps on its blank areas are
		// consumed here instead of reaching views underneath.
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * -1 until a GETRECOMMANDVID message stores the tapped item's index.
	 */
	int mCurrentId = -1;
	/**
	 * Only the count of this array matters: the adapter reports four items, but getView ignores
	 * the labels and builds a ShowView for each position.
	 */
	private final String[] mLabelArray = new String[] {  
        "View1" ,
        "View2" ,
        "View3" ,
        "View4" ,  
    }; 
	public final static int DEFAULT_ITEM_NUM_PER_VIEWPATER_LADNSCAPE = 6; // 横屏每页的浏览数量
	public final static int DEFAULT_ITEM_NUM_PER_VIEWPATER_PORTRAIT = 4;
	public final static int DEFAULT_VIEWPAGER_NUM = 3; // 浏览框默认3页
	/**
	 * Builds the vertical content column: a spacer as tall as the title bar so content starts
	 * below it, then the gallery over its dot indicator. updateUI calls it again after removing
	 * the previous column.
	 */
	private void createViewUI()
	{
		mFinishedShowLayout = new LinearLayout(mContext);
		mFinishedShowLayout.setGravity(Gravity.TOP);
		mFinishedShowLayout.setOrientation(LinearLayout.VERTICAL);
		mFinishedShowLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON, 
				mContext, Utils.sDensity / 2));
		
		LinearLayout.LayoutParams llpFull = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mFillTitle = new LinearLayout(mContext);
		// The spacer uses the same height as the title bar from getCurrentHeigth, so the gallery
		// starts exactly where the bar ends.
		LinearLayout.LayoutParams llpFill = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getCurrentHeigth());
		mFillTitle.setOnClickListener(mLisTodo);
		mFinishedShowLayout.addView(mFillTitle,llpFill);
		
		mViewPaperLayout = new LinearLayout(mContext);
		mViewPaperLayout.setOrientation(LinearLayout.VERTICAL);
	    mGallery = new FlingGallery(mContext,mHandler,mRecommendInfo);
        mGallery.setPaddingWidth(5);
        mGallery.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, mLabelArray){
             @Override
              public View getView(final int position, View convertView, ViewGroup parent) {
                  // A new ShowView is built for every request and convertView is never reused; the
                  // shared mHandler lets the item post GETRECOMMANDVID and RECOMMAND_CLICK back to
                  // this view.
                  return new ShowView(mContext,mRecommendInfo,position,mLis,mHandler,true);
              }
        });
    	LinearLayout galleryRoot = new LinearLayout(mContext);
    	galleryRoot.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout.LayoutParams llpGallery_h = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		galleryRoot.addView(mGallery, llpGallery_h);
		LinearLayout layout = new LinearLayout(mContext);
		CircleFlowIndicator ind = new CircleFlowIndicator(mContext);
        mGallery.setFlowIndicator(ind);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ind);
        layout.setOnClickListener(mLisTodo);
        
		// Both children ask for MATCH_PARENT height, so LinearLayout shares out negative excess
		// space by weight and the split is inverted: with a 500 px column the gallery (0.2) gets
		// 500 − 0.2×500 = 400 px and the indicator (0.8) gets 100 px.
		LinearLayout.LayoutParams llpHorizontal_h = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,0.2f);
		mViewPaperLayout.addView(galleryRoot, llpHorizontal_h);
		LinearLayout.LayoutParams llpHorizontal1_h = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,0.8f);
		llpHorizontal1_h.gravity = Gravity.CENTER;
		mViewPaperLayout.addView(layout, llpHorizontal1_h);

		// In portrait the title bar is hidden, so its spacer is removed from layout as well.
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
			mFillTitle.setVisibility(View.GONE);
		}
		
		mFinishedShowLayout.addView(mViewPaperLayout, llpFull);
		FrameLayout.LayoutParams layPrarms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layPrarms.gravity = Gravity.TOP;
		addView(mFinishedShowLayout, layPrarms);
	}
	
	/**
	 * An installed package wins over a downloaded file: if the package manager finds the companion
	 * package the state is INSTALLED; otherwise the fixed APK path under the external storage
	 * Download folder decides between DOWNLOADED and NODOWNLOAD. A missing package only logs the
	 * exception.
	 */
	private void getBannarState()
	{
		PackageInfo packageInfo = null ;
		try{
			
			packageInfo = mContext.getPackageManager().getPackageInfo("com.tencent.qqlive", 0) ;
			
		}catch(NameNotFoundException nameNotFoundException){
			nameNotFoundException.printStackTrace();
		}
		if(packageInfo != null){
			mBannarState = BannarState.INSTALLED;
		}
		else
		{
			String downloadedFile = Environment.getExternalStorageDirectory() + "/Download/TencentVideo.apk";
			File file = new File(downloadedFile);
			if(file.exists())
			{
				mBannarState = BannarState.DOWNLOADED;
			}
			else
			{
				mBannarState = BannarState.NODOWNLOAD;
			}
		}
	}
	
	
	/**
	 * Builds the replay icon and label anchored bottom-right. The icon's asset scale is
	 * 0.45×density in portrait and 0.5×density in landscape, e.g. density 2 gives 0.9 versus 1.0.
	 */
	private void CreateRePlayUI()
	{
		mRePlayLayout = new LinearLayout(mContext);
		mRePlayLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView rPlay = new ImageView(mContext);
		float num = Utils.sDensity / 2;
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
		    num = 9 * Utils.sDensity / 20;
		}
		rPlay.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_replay.png", Utils.DIRECTORY.RECOMMOND, 
				mContext, num));
		rPlay.setScaleType(ScaleType.CENTER);
		LinearLayout.LayoutParams llpReplay1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llpReplay1.gravity = Gravity.CENTER;
		mRePlayLayout.addView(rPlay,llpReplay1);
		
		TextView rPlayText = new TextView(mContext);
		rPlayText.setText(" 重新播放");
		rPlayText.setTextColor(Color.WHITE);
		rPlayText.setGravity(Gravity.CENTER);
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			rPlayText.setTextSize( TypedValue.COMPLEX_UNIT_DIP,   15);
		else
			rPlayText.setTextSize( TypedValue.COMPLEX_UNIT_DIP,   16);
		rPlayText.setAlpha(255);
		rPlayText.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams llpReplay2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mRePlayLayout.addView(rPlayText, llpReplay2);
		// Only the label reacts to taps: it clears this overlay's children and detaches it from
		// its parent, then calls reOpen on the listener with 0 and two nulls.
		rPlayText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getParent() != null)
				{
					removeAllViews();
					((ViewGroup)getParent()).removeView(VideoCompleteViewNew.this);
				}
				if(mLis != null)
				{
					mLis.reOpen(0,null,null);
				}
			}
		});

		FrameLayout.LayoutParams layParams3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layParams3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// Margins are density-scaled dp: 15/12 in portrait and 20/24 in landscape, so density 3
		// gives 45 px and 36 px in portrait.
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
			layParams3.rightMargin = (int)(Utils.sDensity * 15);
			layParams3.bottomMargin =  (int)(12 * Utils.sDensity);
		}
		else
		{
			layParams3.rightMargin = (int)(Utils.sDensity * 20);
			layParams3.bottomMargin =  (int)(24 * Utils.sDensity);
		}
		addView(mRePlayLayout, layParams3);
	}
	
	/**
	 * Rebuilds all three child layouts for the current orientation. The visibility changes apply
	 * to the outgoing title bar and spacer before they are replaced; re-creating the title bar
	 * last keeps it on top of the other two.
	 */
	final void updateUI()
	{
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
			mTitleLayout.setVisibility(View.GONE);
            mFillTitle.setVisibility(View.GONE);
		}
		else
		{
			mTitleLayout.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.INVISIBLE);
			mFillTitle.setVisibility(View.INVISIBLE);
		}
		removeView(mFinishedShowLayout);
		createViewUI();
		removeView(mRePlayLayout);
		CreateRePlayUI();
		removeView(mTitleLayout);
		createTitleUI();
	}
	
	/**
	 * Refills mMoreLayout from mBannarState. While DOWNLOADING it shows a label, a percentage text
	 * and a 0–100 progress bar; in every other state it shows an icon and a prompt on a rounded
	 * background colored per state: green when installed, blue when downloaded, orange otherwise.
	 */
	final void updateMore()
	{
		mMoreLayout.removeAllViews();
		mMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		if(mBannarState == BannarState.DOWNLOADING)
		{
			mMoreLayout.setOrientation(LinearLayout.VERTICAL);
			mMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout inlayout = new LinearLayout(mContext);
			inlayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView downLoading = new TextView(mContext);
			downLoading.setText("下载中...");
			downLoading.setTextColor(Color.WHITE);           
            downLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP,   15);
			// mProcessText and mProgressBar are created only here, so the progress branch of
			// updateBANNARDownload needs updateMore to have run in the DOWNLOADING state first.
			mProcessText = new TextView(mContext);
			mProcessText.setText("00%");
			mProcessText.setTextColor(Color.WHITE);
            mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,   15);
			inlayout.addView(downLoading);
			inlayout.addView(mProcessText);
			
			mProgressBar = new ProgressBar(mContext, null,    
                    android.R.attr.progressBarStyleHorizontal);    
			mProgressBar.setIndeterminate(false);
			mProgressBar.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("progress_bg.9.png", Utils.DIRECTORY.RECOMMOND, 
	                mContext, Utils.sDensity ));
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			mProgressBar.setMinimumHeight(1);
			// Rebuilds the platform horizontal style's layer list with asset images, keeping layer
			// order. The progress layer is wrapped in a left-anchored horizontal ClipDrawable,
			// whose level (0–10000) sets how much is drawn, starting from the old layer's current
			// level.
			LayerDrawable layerDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
			Drawable[] layers = new Drawable[layerDrawable.getNumberOfLayers()];
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); ++i) {
				int id = layerDrawable.getId(i);
				Drawable drawable;
				switch (id) {
				case android.R.id.background:
					drawable = Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_background_1.9.png", Utils.DIRECTORY.COMMON,
	                		mContext,  (Utils.sDensity * 3/ 2));
					layers[i] = drawable;
					break;

				case android.R.id.secondaryProgress:
					drawable = Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_background_1.9.png", Utils.DIRECTORY.COMMON,
	                		mContext,  (Utils.sDensity * 3/ 2));
					layers[i] = drawable;
					break;

				case android.R.id.progress:
					drawable = layerDrawable.getDrawable(i);
					Drawable drawable2 = Utils.DRAWABLEFROMASSETS("setting_bright_seekbar_progress.9.png", Utils.DIRECTORY.COMMON,
	                		mContext,  (Utils.sDensity *  3/ 2));
					ClipDrawable tempDrawable = new ClipDrawable(drawable2, Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					tempDrawable.setLevel(drawable.getLevel());
					layers[i] = tempDrawable;
					break;

				default:
					break;
				}
			}
			LayerDrawable ld = new LayerDrawable(layers);
			
			mProgressBar.setProgressDrawable(ld);
			LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layParams1.gravity = Gravity.CENTER;
			mMoreLayout.addView(inlayout, layParams1);
			
			// The bar is a fixed 8 raw pixels tall, not density-scaled, with 30 dp side margins
			// and a 2 dp gap under the text.
			LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					8);
			layParams2.gravity = Gravity.CENTER;
			layParams2.leftMargin = (int)(Utils.sDensity * 30);
			layParams2.rightMargin = (int)(Utils.sDensity * 30);
			layParams2.topMargin = (int)(Utils.sDensity * 2);
			mMoreLayout.addView(mProgressBar, layParams2);		
			
			mMoreLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("button_orange.9.png", Utils.DIRECTORY.RECOMMOND, 
					mContext, Utils.sDensity));
			
			// A 50 dp corner radius is larger than the banner's half-height, so the ends become
			// fully rounded; alpha 242 of 255 leaves it about 95% opaque.
			GradientDrawable gd=new GradientDrawable();
			gd.setCornerRadius((int)(50 * Utils.sDensity)); // 设置4个角的弧度
			gd.setColor(Color.rgb(255, 112, 0));
			gd.setAlpha(242);
			mMoreLayout.setBackgroundDrawable(gd);
		}
		else
		{
			Drawable moreImage = null;
			String moreText = "";
			if(mBannarState == BannarState.INSTALLED)
			{
				moreImage =  Utils.DRAWABLEFROMASSETS("icon_open.png", Utils.DIRECTORY.COMMON, 
						mContext, Utils.sDensity / 2);
				moreText = "看更多相关推荐，打开腾讯视频"; 
				GradientDrawable gd=new GradientDrawable();
				gd.setCornerRadius((int)(50 * Utils.sDensity)); // 设置4个角的弧度
				gd.setColor(Color.rgb(90, 186, 74));
				gd.setAlpha(242);
				mMoreLayout.setBackgroundDrawable(gd);
			}
			else if(mBannarState == BannarState.DOWNLOADED)
			{
				moreImage =  Utils.DRAWABLEFROMASSETS("icon_ok.png", Utils.DIRECTORY.COMMON, 
						mContext, Utils.sDensity / 2);
				moreText ="看更多相关推荐，安装腾讯视频"; 
				GradientDrawable gd=new GradientDrawable();
				gd.setCornerRadius((int)(50 * Utils.sDensity)); // 设置4个角的弧度
				gd.setAlpha(242);
				gd.setColor(Color.rgb(80, 177, 233));
				mMoreLayout.setBackgroundDrawable(gd);
			}
			else
			{
				moreImage =  Utils.DRAWABLEFROMASSETS("icon_download.png", Utils.DIRECTORY.COMMON, 
						mContext, Utils.sDensity / 2);
				moreText = "看更多相关推荐，下载腾讯视频"; 
				GradientDrawable gd=new GradientDrawable();
				gd.setCornerRadius((int)(50 * Utils.sDensity)); // 设置4个角的弧度
				gd.setColor(Color.rgb(255, 112, 0));
				gd.setAlpha(242);
				mMoreLayout.setBackgroundDrawable(gd);
			}
			LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layParams1.gravity = Gravity.CENTER;
			mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
			ImageView play = new ImageView(mContext);
			play.setImageDrawable(moreImage);
			play.setScaleType(ScaleType.CENTER);
			TextView text = new TextView(mContext);
			text.setGravity(Gravity.CENTER);
			text.setText(moreText);
			if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
				text.setTextSize( TypedValue.COMPLEX_UNIT_DIP,   16);
			else
				text.setTextSize( TypedValue.COMPLEX_UNIT_DIP,   18);
			text.setTextColor(Color.WHITE);
		
			// The same params object is attached to both children, so the 1 dp left margin set
			// next also applies to the icon.
			mMoreLayout.addView(play, layParams1);	
			layParams1.leftMargin = (int) (1 * Utils.sDensity);
			mMoreLayout.addView(text, layParams1);	
		}
	}
	
	/**
	 * A value of 100 ends the download: the state becomes DOWNLOADED, dealDownload accepts taps
	 * again, the observer is released and the banner is rebuilt. Below 100 the bar and text follow
	 * the value: 7 shows "07%", 42 shows "42%", and 0 or less shows "00%". The value arrives as
	 * arg1 of an UPDATEBANNAR_DOWNLOAD message.
	 */
	final void updateBANNARDownload(int process)
	{
		if(process == 100)
		{
			mBannarState = BannarState.DOWNLOADED;
			mDownloadState = false;
			if (mDownloadObserver != null) {
				mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
				mDownloadObserver = null;
			}
			updateMore();
		}
		else
		{
			mProgressBar.setProgress(process);
			String strp = "00";
			if(process < 10 && process > 0)
				strp = String.format("0%d",process);
			else if(process >= 10)
				strp = String.format("%d",process);
			mProcessText.setText(strp + "%" );
		}
	}
	
	/**
	 * Builds the title bar: back arrow, the video title taking the weighted spare width, the
	 * mDanmu toggle and a more button (both kept invisible so they still take space), and a column
	 * with battery and clock. Its height comes from getCurrentHeigth, and it is hidden in
	 * portrait.
	 */
	private void createTitleUI()
	{
		mTitleLayout = new LinearLayout(mContext);
		mTitleLayout.setGravity(Gravity.TOP);
		mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		mTitleLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON, 
				mContext, Utils.sDensity / 2));
		
		mBack = new ImageView(mContext);
		int padding = (int) (16 * Utils.sDensity);
		mBack.setPadding(padding,0,0,0);
		mBack.setImageDrawable(Utils.DRAWABLEFROMASSETS("ic_back_bg_player.png", Utils.DIRECTORY.COMMON, 
				mContext, Utils.sDensity / 2));		
		LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mBack.setScaleType(ScaleType.CENTER);
		mTitleLayout.addView(mBack, layParams1);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(mBackListener);
		
		mTitle = new TextView(mContext);
		// Each link of the listener's video info is null-checked, and an empty title is shown when
		// any is missing.
		if(mLis != null && mLis.getVideoInfoUI() != null && mLis.getVideoInfoUI().getmTitle() != null)
			mTitle.setText(mLis.getVideoInfoUI().getmTitle());
		else
			mTitle.setText("");
		
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		else
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		mTitle.setOnClickListener(mLisTodo);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,0.5f);
		mTitleLayout.addView(mTitle, layParams2);		
		
		mDanmu = new TextView(mContext);
		LinearLayout.LayoutParams layParams5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	
		layParams5.leftMargin = (int) (12 * Utils.sDensity);
		layParams5.rightMargin = (int) (12 * Utils.sDensity);
		layParams5.gravity = Gravity.CENTER;
		mDanmu.setGravity(Gravity.CENTER);
		mDanmu.setText("     弹幕");
		// The one-argument setTextSize uses scaled pixels, unlike the explicit dip sizes used
		// elsewhere.
		mDanmu.setTextSize(14);
		mDanmu.setTextColor(Color.rgb(255, 112, 0));
		mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_on.png", Utils.DIRECTORY.COMMON, 
				mContext, (Utils.sDensity * 4/ 5)));
		mTitleLayout.addView(mDanmu, layParams5);		
		mDanmu.setOnClickListener(mDanmuListener);
		mDanmu.setVisibility(View.INVISIBLE);
		
		mMore = new ImageView(mContext);
		
		mMore.setScaleType(ScaleType.CENTER);
		mMore.setImageDrawable(Utils.DRAWABLEFROMASSETS("player_morebt_normal.png", Utils.DIRECTORY.COMMON, 
				mContext, (Utils.sDensity * 2/3)));
		LinearLayout.LayoutParams layParams6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layParams6.leftMargin = (int) (12 * Utils.sDensity);
		layParams6.rightMargin = (int) (12 * Utils.sDensity);
		mTitleLayout.addView(mMore, layParams6);		
		mMore.setVisibility(View.INVISIBLE);
		mMore.setOnClickListener(mShowMoreListener);
		
		mPowerLayout = new LinearLayout(mContext);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.setOrientation(LinearLayout.VERTICAL);
		mPower = new BatteryView(mContext);
		mPower.setScaleType(ScaleType.CENTER);
		LinearLayout.LayoutParams layParams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.addView(mPower, layParams3);		
		

		LinearLayout.LayoutParams layParams4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
		DigitalClock clock = new DigitalClock(mContext);
		clock.setGravity(Gravity.CENTER);
		clock.setTextSize( TypedValue.COMPLEX_UNIT_DIP,   10);
		clock.setTextColor(Color.rgb(179, 179, 179));
		mPowerLayout.addView(clock, layParams4);	
		mPowerLayout.setOnClickListener(mLisTodo);
		
		LinearLayout.LayoutParams layParams7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams7.leftMargin = (int) (12 * Utils.sDensity);
		layParams7.rightMargin = (int) (16 * Utils.sDensity);
		layParams7.gravity = Gravity.CENTER;
		mTitleLayout.addView(mPowerLayout, layParams7);	
		
		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				getCurrentHeigth());
		layParams.gravity = Gravity.TOP;
		addView(mTitleLayout, layParams);
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			mTitleLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Title bar height is 52 dp in landscape and 40 dp in portrait, truncated to whole pixels:
	 * density 2.75 gives 143 px or 110 px.
	 */
	private int getCurrentHeigth()
	{
		int heigth = (int)(52 * Utils.sDensity);
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			heigth = (int)(40 * Utils.sDensity);
		return heigth;
	}
	/**
	 * Does nothing in portrait; in landscape it acts only when a listener exists, clearing
	 * mIsfullScreen and then asking the listener to exit full screen.
	 */
	OnClickListener mBackListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//only support back in landscape
			if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			{
			}
			else
			{
				if(mLis != null)
				{
					mIsfullScreen = false;
					mLis.exitFullScreen();
				}
			}
		}
	};
	
	/**
	 * Starts true to match the "on" look createTitleUI gives mDanmu; each tap flips it and swaps
	 * text, color and background.
	 */
	boolean mIsBullet = true;
	OnClickListener mDanmuListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mIsBullet)
			{
				mDanmu.setText("弹幕");
				mDanmu.setTextColor(Color.WHITE);
				mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_off.png", Utils.DIRECTORY.COMMON, 
						mContext, (Utils.sDensity * 4/ 5)));
				mIsBullet = false;
			}
			else
			{
				mDanmu.setText("     弹幕");
				mDanmu.setTextColor(Color.rgb(255, 112, 0));
				mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_on.png", Utils.DIRECTORY.COMMON, 
						mContext, (Utils.sDensity * 4/ 5)));
				mIsBullet = true;
			}
		}
	};
	
	/**
	 * Set when a download starts and cleared when updateBANNARDownload receives 100; while set,
	 * dealDownload returns at once, so repeated taps cannot start a second download.
	 */
	private boolean mDownloadState = false;
	
	/**
	 * Reports the banner tap, then passes null so an installed app opens on the current video's
	 * vid.
	 */
	OnClickListener mDownloadOrLauch = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			EventReporter.report("finish_recommend_banner_click", "vid", mRecommendInfo.getRequestId());
			dealDownload(null);
		}
	};
	
	String mCurrentClickVid = "";
	/**
	 * Dispatches on mBannarState. INSTALLED opens the app; NODOWNLOAD builds the request URL and
	 * starts a download; DOWNLOADED opens the package installer on the saved APK. DOWNLOADING
	 * matches no branch and does nothing.
	 */
	final void dealDownload(String vid)
	{
		if(mDownloadState)
		{
			return;
		}
		if(mBannarState == BannarState.INSTALLED)
		{
			String invid = vid;
			// A null vid is replaced by the current video's vid only when a listener exists; with
			// no listener, null is passed on.
			if(mLis != null && vid == null)
				invid = mLis.getVideoInfoUI().getmVid();
			Utils.openApp("", "com.tencent.qqlive", mContext, invid,null);
			// Makes the next onMeasure compare the install state, so the banner is refreshed if it
			// changed while the user was away.
			mIsNeedUpdate = true;
		}
		else if(mBannarState == BannarState.NODOWNLOAD)
		{
			mDownloadState = true;
			// Each map entry becomes a query parameter appended to the base request, currently
			// only the config id.
			HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("confid", ConfIdProvider.getConfId());
			
        	Builder builder = Uri.parse("https://mcgi.v.qq.com/commdatav2?cmd=4&platform=aphone").buildUpon();
        	Set<String> keys = params.keySet();
        	for (String key : keys) {
        		builder.appendQueryParameter(key, params.get(key));
        	}
        	
        	String url =  builder.toString();
        	int stateDownload = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        	// fall back to a plain HTTP download when the system download provider is disabled
        	if (stateDownload == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER 
        			|| stateDownload == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
        			|| stateDownload == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
        		// mDownloadThread is used here only as a Runnable: each fallback wraps it in a new
        		// Thread, so its body can run more than once while the field itself is never
        		// started.
        		new Thread(mDownloadThread).start();
        	} else {
				// The download id from Download is handed to the observer, which watches the
				// downloads provider URI and its descendants; the banner rebuild is queued rather
				// than run inline.
				Download download = new Download(mContext, url, mHandler);
				download.startQuery();
				mBannarState = BannarState.DOWNLOADING;
				mHandler.sendEmptyMessage(UPDATEMORE);
				DownloadObserver observer = new DownloadObserver(mHandler, mContext, download.getmDownloadId());
				mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, observer);
				// Kept so the attach and detach hooks and updateBANNARDownload can register and
				// unregister the same observer.
				mDownloadObserver = observer;
        	}
		}
		else if(mBannarState == BannarState.DOWNLOADED)
		{						
			// Same APK path that getBannarState checks.
			String downloadedFile = Environment.getExternalStorageDirectory() + "/Download/" + "TencentVideo.apk";
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required when starting an activity from a Context that may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(downloadedFile)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);			
			mIsNeedUpdate = true;
			mIsNeedDelete = true;
			if (mTimer != null) {
				mTimer.cancel();
			}
			// Any earlier timer is cancelled first. The new one fires every 200 ms after a 200 ms
			// delay, and each tick posts dealStartApp to mHandler so it runs on the handler's
			// thread rather than the timer thread.
			mTimer = new Timer();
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
			}, 200,200);
		}
	}
	
	/**
	 * Polled by the installer timer and active only while mMoreLayout is visible. Once
	 * getBannarState reports INSTALLED it deletes the APK, queues a banner rebuild and stops the
	 * timer. If the delete flag was already cleared, for example by onMeasure, it just stops the
	 * timer.
	 */
	final void dealStartApp()
	{
		if(mMoreLayout.getVisibility() == View.VISIBLE)
		{
			if(mIsNeedDelete)
			{
				getBannarState();
				if(mBannarState == BannarState.INSTALLED)
				{
					mIsNeedDelete = false;
					String downloadedFile = Environment.getExternalStorageDirectory() + "/Download/TencentVideo.apk";
					File file = new File(downloadedFile);
					if (file.exists()) {
						file.delete();
					}
					mHandler.sendEmptyMessage(UPDATEMORE);
					mTimer.cancel();
				}
			}
			else
			{
				mTimer.cancel();
			}
		}
	}
	
	/**
	 * Returns false so the touch is not consumed and normal click handling still runs after the
	 * gallery has seen the event.
	 */
	OnTouchListener touLis = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGallery.onGalleryTouchEvent(event);
			return false;
		}
	};
	
	OnClickListener mShowMoreListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	OnClickListener mLisTodo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private TextView mProcessText;

	private ProgressBar mProgressBar;
	private Timer mTimer;
	private DownloadObserver mDownloadObserver;
	private boolean mIsNeedUpdate = false;
	private boolean mIsNeedDelete = false;
	
	/**
	 * Measurement is used as a hook for noticing the return from the installer or the app. The
	 * first block deletes the APK once the package is installed. The second compares a snapshot
	 * with a fresh read: if the app was opened while INSTALLED and is then uninstalled, the next
	 * pass reads DOWNLOADED or NODOWNLOAD, rebuilds the banner and clears mIsNeedUpdate.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {
        if(mIsNeedDelete)
		{
			getBannarState();
			if(mBannarState == BannarState.INSTALLED)
			{
				mIsNeedDelete = false;
				String downloadedFile = Environment.getExternalStorageDirectory() + "/Download/TencentVideo.apk";
				File file = new File(downloadedFile);
				if (file.exists()) {
					file.delete();
				}
			}
		}
        
		if(mIsNeedUpdate)
		{			
			mLastState = mBannarState;
			getBannarState();
			if(mLastState != mBannarState)
			{
				updateMore();
				mIsNeedUpdate = false;
			}
		}
		 // Must still run so the FrameLayout sets its measured size and measures its children.
		 super.onMeasure( widthMeasureSpec,  heightMeasureSpec);
	   
	}

	/**
	 * Re-registers a retained observer when the view is attached again after a detach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mDownloadObserver != null) {
			mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, mDownloadObserver);
		}
	}

	/**
	 * Releases the observer and timer but keeps the observer field, so a later attach can register
	 * it again; a cancelled Timer cannot be reused, which is why dealDownload creates a new one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (mDownloadObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Fallback download body run on a worker thread. It builds the same request URL as
	 * dealDownload, marks the state DOWNLOADING, queues a banner rebuild, then calls HttpDownload
	 * with mHandler.
	 */
	private Thread mDownloadThread = new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("confid", ConfIdProvider.getConfId());
			
        	Builder builder = Uri.parse("https://mcgi.v.qq.com/commdatav2?cmd=4&platform=aphone").buildUpon();
        	Set<String> keys = params.keySet();
        	for (String key : keys) {
        		builder.appendQueryParameter(key, params.get(key));
        	}
        	
        	String url =  builder.toString();
        	
        	HttpDownload download = new HttpDownload();
        	mBannarState = BannarState.DOWNLOADING;
			// Sent as a message so updateMore runs on the handler's thread rather than on this
			// worker thread.
			mHandler.sendEmptyMessage(UPDATEMORE);
        	download.download(mContext, url, mHandler); 
		}
	});

	/**
	 * Resolves a bitmap for a URL off the UI thread: the ImageLoader memory cache first, then a
	 * disk file under "recommend" named from the URL, downloading it when absent. onPostExecute
	 * sets a non-null result on the button on the UI thread.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageButton mImageButton;
        private String mImageUrl;
        
        /**
         * With this constructor mImageButton stays null, so addImage ignores the loaded bitmap.
         */
        public LoadImageTask(){
        }
        
        public LoadImageTask(ImageButton imageButton) {
            mImageButton = imageButton;
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is used as the image URL.
            mImageUrl = params[0];
            Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(mImageUrl);
            return (bitmap == null) ? loadImage(mImageUrl) : bitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                addImage(result);
            }
        }
        
        /**
         * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
         * a failed download leads to a null result and nothing is cached.
         */
        private Bitmap loadImage(String imageUrl) {
            String cachedName = Utils.getCacheFileName(imageUrl);
            File file = FileSystem.getProperFile(mContext, "recommend", cachedName);
            if (!file.exists()) {
            	downloadImage(imageUrl);
            }            
            Bitmap bitmap = null;
            if (imageUrl != null) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    ImageLoader.getInstance().addBitmapToMemoryCache(imageUrl, bitmap);
                }
            }
            return bitmap;
        }
        
        private void addImage(Bitmap bitmap) {
            if (mImageButton != null) {
                mImageButton.setImageBitmap(bitmap);
            }
        }
        
        /**
         * Writes to the cache file only when IOUtil.createFile reports success, using 5 s connect
         * and 15 s read timeouts and 1 KB chunks. Any exception deletes the partial file so the
         * next load downloads again instead of decoding a truncated image.
         */
        private void downloadImage(String imageUrl) {
            BufferedInputStream bin = null;
            BufferedOutputStream bos = null;
            java.net.HttpURLConnection conn = null;
            File file = null;
            try {
            	String cachedName = Utils.getCacheFileName(imageUrl);
                file = FileSystem.getProperFile(mContext, "recommend", cachedName);
            	if (IOUtil.createFile(file)) {
            		URL url = new URL(imageUrl);
            		conn = (java.net.HttpURLConnection) url.openConnection();
            		conn.setConnectTimeout(5 * 1000);
            		conn.setReadTimeout(15 * 1000);
            		conn.setDoInput(true);
            		conn.setDoOutput(false);
            		bin = new BufferedInputStream(conn.getInputStream());
            		bos = new BufferedOutputStream(new java.io.FileOutputStream(file));
            		
            		byte[] buf = new byte[1024];
            		int len = 0;
            		while ((len = bin.read(buf)) != -1) {
            			bos.write(buf, 0, len);
            			bos.flush();
            		}
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            	if (file != null) {
            		file.delete();
            	}
            } finally {
                // Input, output and connection are released in the finally block whether or not
                // the copy succeeded; a failure while closing is only logged.
                try {
                	if (bin != null)
                		bin.close();
                	if (bos != null)
                		bos.close();
                	if (conn != null)
                		conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }
}
