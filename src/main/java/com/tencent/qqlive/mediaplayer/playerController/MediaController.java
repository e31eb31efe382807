/*
 * Connects a TVK_IMediaPlayer to a UIManager overlay view and routes traffic both ways between
 * them. attachTo stores the player and container and installs a new UIManager built with the inner
 * mPlayerLis listener, through which UI actions drive play, pause, seek, reopen, fullscreen and
 * image capture. The Inform* methods called from the player side switch controller visibility and
 * decide between try-play and normal start. SetVideoInfo must run before SetNetVideoInfo and
 * before the paths that read mVideoInfoUI without a null check, because it creates that object.
 * Recommendation and episode data arrive through asynchronous callbacks that store results, or
 * FsCache fallbacks, in synchronized fields, while recommendation progress is tracked in
 * mRecommadState.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.episode.EpisodeRequest;
import com.tencent.qqlive.mediaplayer.episode.EpisodeRequestCallback;
import com.tencent.qqlive.mediaplayer.episode.EpisodeRequestParams;
import com.tencent.qqlive.mediaplayer.http.AsyncHttpClient;
import com.tencent.qqlive.mediaplayer.http.HttpResponseHandler;
import com.tencent.qqlive.mediaplayer.live.LiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveInfoManager;
import com.tencent.qqlive.mediaplayer.playerController.MediaControllerListener.RECOMMANDSTATE;
import com.tencent.qqlive.mediaplayer.playerController.api.IMediaController;
import com.tencent.qqlive.mediaplayer.recommend.RecommendCallback;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendRequest;
import com.tencent.qqlive.mediaplayer.recommend.RecommendRequestParas;
import com.tencent.qqlive.mediaplayer.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MediaController implements IMediaController {
	private static final String FILENAME = "MediaController";
	private static final String TAG = "MediaPlayerMgr";
	private static final String DEFAULT_RECOMMEND_CACHE = "default_recommend_cache";
	private static final String DEFAULT_EPISODE_CACHE = "default_episode_cache";
	Context mContext;
	UIconfig mConfig;
	VideoInfoUI mVideoInfoUI = null;
	UIManager mUiManager;
	TVK_IMediaPlayer mMediaPlayer;
	/** 是否已经开始过播放器，如果未开始即为Tryplay */
	boolean mIsOpen = false;
	/**
	 * Set to true when the LIMIT scheme start path enters try-play instead of starting. reOpen
	 * clears it when play type is 2 and resumes without reopening.
	 */
	boolean mIsTryPlay = false;
	ViewGroup mGroupView;
	/**
	 * Container size saved by fullScreenOnClick or informADFullScreen and written back by
	 * exitFullScreen; both stay 0 until one of those runs.
	 */
	int mLastHeigth = 0;
	int mLastWidth = 0;
	/** 总试看时长 */
	int mTryTime = 0;
	TVK_IMediaPlayer.OnControllerClickListener mOnControllerClickListener;
	/**
	 * Callbacks the UIManager uses to reach the player and this controller; attachTo passes it to
	 * every new UIManager.
	 */
	MediaControllerListener mPlayerLis = new MediaControllerListener() {

		@Override
		public void startPlayOnClick(boolean iscontinue) {
			if (mMediaPlayer == null) {
				LogUtil.log(FILENAME, 0, 10, TAG, "mMediaPlayer is null");
			} else {
				// iscontinue true resumes playback and false pauses it; the null check above only
				// logs and does nothing else.
				if (iscontinue)
					mMediaPlayer.start();
				else
					mMediaPlayer.pause();
			}
		}

		@Override
		public void startDanmuOnClick(boolean isopen) {
		}

		@Override
		public void seekPlayOnClick(int playtime) {
			mMediaPlayer.seekTo(playtime);
		}

		@Override
		public long getPlayPostion() {
			return mMediaPlayer.getCurrentPostion();
		}

		@Override
		public void fullScreenOnClick() {
			// Acts only when the screen is not already landscape, so a second call cannot
			// overwrite the saved size with the FILL_PARENT values.
			if (Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				((Activity) mContext).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// The current size is saved before being replaced, so exitFullScreen can put the
				// container back to its earlier dimensions.
				LayoutParams params = mGroupView.getLayoutParams();
				mLastHeigth = params.height;
				mLastWidth = params.width;
				params.width = LayoutParams.FILL_PARENT;
				params.height = LayoutParams.FILL_PARENT;
				mGroupView.setLayoutParams(params);
			}
		}

		@Override
		public long getTotlePlayTime() {
			return mMediaPlayer.getDuration();
		}

		@Override
		public VideoInfoUI getVideoInfoUI() {
			return mVideoInfoUI;
		}
		
		@Override
		public int getTryTime(){
			// Reads the play time held in mVideoInfoUI, which SetNetVideoInfo and upDatePlayTime
			// write, rather than the player's position.
			return mVideoInfoUI.getmPlayTime();
		}

		@Override
		public void reOpen(int playtime, String vid, String defn) {
			if (mMediaPlayer == null || mUiManager == null)
				return;
			// Try-play resume: with play type 2 the existing session is started in place, and the
			// stop/open path below is skipped.
			if (mIsTryPlay
					&& mVideoInfoUI.getmPlayType() == 2) {
				mUiManager.startPlay();
				mMediaPlayer.start();
				mIsTryPlay = false;
				return;
			}

			// Marks the player as opened so InformStartPlay no longer chooses try-play, and clears
			// recommendation data so the next getRecommand starts fresh.
			mIsOpen = true;
			mRecommendInfo = null;
			mRecommadState = RECOMMANDSTATE.NO_REQUEST;
			// A non-null defn means a definition switch, so the UI stop also gets the switch flag.
			if (defn != null)
				mUiManager.stopPlay(true, false);
			String definition = null;
			// With no requested definition the current one is reused. For example, if the current
			// definition is "hd" and defn is null, the reopen uses "hd". With neither set,
			// definition stays null.
			if (defn == null && mVideoInfoUI.getmCurDefn() != null) {
				definition = mVideoInfoUI.getmCurDefn().getmDefn();
			} else {
				definition = defn;
			}
			if (null != vid) {
				mVideoInfoUI.getmVideoInfo().setVid(vid);
			}
			// A definition switch stops with true and marks the video info as switching; a plain
			// reopen uses the no-argument stop and clears that mark.
			if (defn != null) {
				mMediaPlayer.stop(true);
				mVideoInfoUI.getmVideoInfo().setIfSwitchDefinition(true);
			} else {
				mMediaPlayer.stop();
				mVideoInfoUI.getmVideoInfo().setIfSwitchDefinition(false);
			}

			// Reopens with the stored user and video info at playtime. The opening order above
			// (stop, then open) keeps the old session from running alongside the new one.
			mMediaPlayer
					.openMediaPlayer(mContext, mVideoInfoUI.getmUserInfo(),
							mVideoInfoUI.getmVideoInfo(), definition, playtime,
							0);
			if (UIconfig.getmScheme() == UIconfig.SCHEME.LIMIT_STYPE) {
				mUiManager.reMoveLimitView();
			}
		}

		@Override
		public void preLoading() {
			// In the LIMIT scheme a nonzero exem value suppresses the recommendation request; the
			// PRELOADING handler applies the same check.
			if (UIconfig.getmScheme() == UIconfig.SCHEME.LIMIT_STYPE
					&& mVideoInfoUI.getmExem() != 0)
				return;
			getRecommand();
		}

		@Override
		public RecommendInfo getRecommendInfo() {
			return getmRecommendInfo();
		}

		@Override
		public EpisodeInfo getEpisodeInfo() {
			return getmEpisodeInfo();
		}

		@Override
		public void setNeedShow(RECOMMANDSTATE state) {
			setmRecommadState(state);
		}

		@Override
		public RECOMMANDSTATE getRecommandState() {
			return getmRecommadState();
		}

		@Override
		public void UIClickResponse(UIconfig.RESPANSESTATE state) {
			// Each click kind is forwarded only when an external listener is set, and it receives
			// the player video info or null.
			if (state == UIconfig.RESPANSESTATE.ATTATION_CLICK
					&& mOnControllerClickListener != null) {
				mOnControllerClickListener
						.OnAttationClick((mVideoInfoUI != null) ? mVideoInfoUI
								.getmVideoInfo() : null);
			} else if (state == UIconfig.RESPANSESTATE.BACK_CLICK
					&& mOnControllerClickListener != null) {
				mOnControllerClickListener
						.OnBackClick((mVideoInfoUI != null) ? mVideoInfoUI
								.getmVideoInfo() : null);
			} else if (state == UIconfig.RESPANSESTATE.CACHE_CLICK
					&& mOnControllerClickListener != null) {
				mOnControllerClickListener
						.OnCacheClick((mVideoInfoUI != null) ? mVideoInfoUI
								.getmVideoInfo() : null);
			}

		}

		@Override
		public void exitFullScreen() {
			// Undoes fullscreen: forces portrait, clears the fullscreen and layout-no-limits
			// window flags, and restores the size saved in mLastHeigth and mLastWidth.
			final WindowManager.LayoutParams attrs = ((Activity) mContext)
					.getWindow().getAttributes();
			((Activity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			((Activity) mContext).getWindow().setAttributes(attrs);
			((Activity) mContext).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			LayoutParams params = mGroupView.getLayoutParams();
			params.height = mLastHeigth;
			params.width = mLastWidth;
			mGroupView.setLayoutParams(params);
		}

		@Override
		public void setVideoScaleParam(int sizeType, int width, float scale) {
			mMediaPlayer.setVideoScaleParam(sizeType, width, scale);
		}

		@Override
		public void setXYaxis(int parms) {
			mMediaPlayer.setXYaxis(parms);
		}

		@Override
		public void CaptureImage( final String savePath, final String fileName) {
			// The listener is registered before the capture request below so the result callback
			// can reach it.
			mMediaPlayer.setOnCaptureImageListener(new TVK_IMediaPlayer.OnCaptureImageListener(){

				@Override
				public void onCaptureImageSucceed(
						TVK_IMediaPlayer player, int id, int width, int height,
						Bitmap bitmap) {
					// Creates the target directory if needed and deletes any older file of the
					// same name, so the new PNG takes its place.
					File tmpFile = new File(savePath); 
					//如果目录不存在则创建目录
					if(!tmpFile.exists()){ 
						tmpFile.mkdirs(); 
					}
					File saveFile = new File(savePath, fileName);
					if (saveFile.exists()){
						saveFile.delete();
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(saveFile);
						// PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						LogUtil.log(FILENAME, 0, 20, TAG, "onCaptureImageSucceed:文件未找到");
						e.printStackTrace();
					} catch (IOException e) {
						LogUtil.log(FILENAME, 0, 20, TAG, "onCaptureImageSucceed:IO错误");
						e.printStackTrace();
					} finally {
						// The finally block closes the stream on every path, including after a
						// failed write.
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
							}
						}
					}
				}

				@Override
				public void onCaptureImageFailed(TVK_IMediaPlayer player,
						int id, int errCode) {
					LogUtil.log(FILENAME, 0, 20, TAG, "onCaptureImageFailed: id = %d, errCode = %d", id, errCode);
				} 
			});
			try {
				// Requests a capture with both arguments 0; every failure it throws is only
				// logged.
				mMediaPlayer.captureImageInTime(0, 0);
			} catch (IllegalStateException e) {
				LogUtil.log(FILENAME, 0, 20, TAG, "captureImageInTime:播放器未初始化");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				LogUtil.log(FILENAME, 0, 20, TAG, "captureImageInTime:参数错误");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				LogUtil.log(FILENAME, 0, 20, TAG, "captureImageInTime:截图异常");
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Moves from NO_REQUEST to REQUESTING in getRecommand and to REQUEST_END in its callbacks.
	 * reOpen resets it, and the UI sets it through setNeedShow.
	 */
	RECOMMANDSTATE mRecommadState = RECOMMANDSTATE.NO_REQUEST;
	RecommendInfo mRecommendInfo = null;

	/**
	 * Stores the context and UI config; Utils.initParams receives the same context before anything
	 * else runs.
	 */
	public MediaController(Context context, UIconfig config) {
		mContext = context;
		mConfig = config;
		Utils.initParams(context);
	}

	@Override
	public void InformStartPlay(boolean init, boolean pause) {
		if (pause) {
			if (mMediaPlayer == null || mUiManager == null)
				return;
			mUiManager.hideController();
			mMediaPlayer.start();
		} else {
			if (mUiManager != null)
				mUiManager.showController();
			if (mMediaPlayer == null || mUiManager == null)
				return;

			if (UIconfig.getmScheme() == UIconfig.SCHEME.LIMIT_STYPE) {
				// Try-play happens only before the first reOpen, with video info present and a
				// nonzero exem value.
				if (!mIsOpen && mVideoInfoUI != null
						&& mVideoInfoUI.getmExem() != 0) {
					mUiManager.tryPlay();
					mIsTryPlay = true;
				} else {
					mUiManager.startPlay();
					mMediaPlayer.start();
				}
			} else {
				mUiManager.startPlay();
				mMediaPlayer.start();
			}
		}
	}

	@Override
	public void attachTo(ViewGroup group, TVK_IMediaPlayer player) {
		mMediaPlayer = player;
		mGroupView = group;
		if (group != null && mUiManager != null)
			group.removeView(mUiManager);
		mUiManager = new UIManager(mContext, mConfig, mPlayerLis);
		if (group != null && mUiManager != null)
			group.addView(mUiManager);
	}

	@Override
	public void InformPlayComplete(String str) {
		if (mVideoInfoUI.getmExem() != 0){
			mUiManager.stopPlay(false, true);
		}else{
			mUiManager.stopPlay(false, false);
		}
	}

	@Override
	public void InformLimitComplete(String str) {
		if (mUiManager != null)
			mUiManager.tryPlayComplete();
	}

	@Override
	public void SetVideoInfo(TVK_UserInfo userinfo,
			TVK_PlayerVideoInfo videoinfo) {
		mVideoInfoUI = new VideoInfoUI();
		mVideoInfoUI.setmVid(videoinfo.getVid());
		mVideoInfoUI.setmCid(videoinfo.getCid());
		mVideoInfoUI.setmPlayType(videoinfo.getPlayType());
		mVideoInfoUI.setmUserInfo(userinfo);
		mVideoInfoUI.setmVideoInfo(videoinfo);
	}

	@Override
	public void SetNetVideoInfo(TVK_NetVideoInfo netinfo) {
		mVideoInfoUI.setmTitle(netinfo.getmTitle());
		List<DefnInfoUI> list = new ArrayList<DefnInfoUI>();
		// The net info's current definition is copied only when none is set yet. An empty or null
		// display name is normalized to "" first.
		if (mVideoInfoUI.getmCurDefn() == null) {
			if (netinfo.getCurDefinition() != null) {
				DefnInfoUI defn = new DefnInfoUI();
				defn.setmDefn(netinfo.getCurDefinition().getmDefn());
				if (TextUtils.isEmpty(netinfo.getCurDefinition()
						.getmDefnName())) {
					netinfo.getCurDefinition().setmDefnName("");
				}
				defn.setmDefnShowName(netinfo.getCurDefinition().getmDefnName());
				defn.setIsVip(netinfo.getCurDefinition().isVip());
				mVideoInfoUI.setmCurDefn(defn);
			}
		}
		// Each definition becomes a DefnInfoUI. The entry whose code matches the current one
		// replaces mCurDefn, so the current item is the same object as in the list. For example,
		// with list [sd, hd] and current hd, mCurDefn becomes the hd list entry.
		if (netinfo.getDefinitionList() != null) {
			for (int i = 0; i < netinfo.getDefinitionList().size(); i++) {
				DefnInfoUI defn = new DefnInfoUI();
				defn.setmDefn(netinfo.getDefinitionList().get(i).getmDefn());
				defn.setmDefnShowName(netinfo.getDefinitionList().get(i)
						.getmDefnName());
				defn.setIsVip(netinfo.getDefinitionList().get(i).isVip());
				if (netinfo.getCurDefinition() != null
						&& netinfo.getCurDefinition().getmDefn()
						.equals(netinfo.getDefinitionList().get(i).getmDefn())) {
					mVideoInfoUI.setmCurDefn(defn);
				}
				list.add(defn);
			}
		} else {
			// Without a list, the list holds only the current definition, which is null if the net
			// info had none.
			list.add(mVideoInfoUI.getmCurDefn());
		}
		mVideoInfoUI.setmDefnList(list);
		mVideoInfoUI.setmPlayTime((int) netinfo.getPlayTime());
		mVideoInfoUI.setmExem(netinfo.getmExem());
		mVideoInfoUI.setmDuration(netinfo.getDuration());
	}

	@Override
	public void DealError(int type, int info_what, int info_extra, String ip,
			Object obj) {
		if (mUiManager != null)
			mUiManager.playerror(type, info_what, info_extra, ip, obj);
	}

	private AsyncHttpClient mHttpClient;

	@Override
	public void requireInfo(Context activity, TVK_UserInfo netinfo,
			TVK_PlayerVideoInfo plinfo, String vid, long totaltime,
			long playState) {
		LiveInfoManager manager = LiveInfoManager.getInstance();
		manager.setLiveInfoListener(mLiveInfoLis);
		manager.requestLiveInfo(netinfo, plinfo.getVid(), vid);
	}

	@Override
	public void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener lis) {
		mOnControllerClickListener = lis;
	}

	public RECOMMANDSTATE getmRecommadState() {
		return mRecommadState;
	}

	public void setmRecommadState(RECOMMANDSTATE mRecommadState) {
		this.mRecommadState = mRecommadState;
	}

	/**
	 * The getter and the setter below share the instance lock, so a value stored by a callback is
	 * read whole.
	 */
	public synchronized RecommendInfo getmRecommendInfo() {
		return mRecommendInfo;
	}

	public synchronized void SetmIsGetRecommandInfo(RecommendInfo recommendinfo) {
		mRecommendInfo = recommendinfo;
	}

	public void releasemRecommadInfo() {
		mRecommendInfo = null;
	}

	/**
	 * Requests 25 recommendations for the current vid. The state is set to REQUESTING before
	 * dispatch, so a callback that runs at once still leaves REQUEST_END as the last value.
	 */
	final void getRecommand() {
		// 发起请求
		RecommendRequestParas paras = new RecommendRequestParas.Builder(
				mVideoInfoUI.getmVid()).setSize(25).build();
		RecommendCallback callback = new RecommendCallback() {

			@Override
			public void onSuccess(RecommendInfo info) {
				LogUtil.log("", 0, 50, TAG, "[recommendinfo]recommend size"
						+ info.getCoverItems().size());
				// Counts how many full rows fit, using 4 per row in portrait and 6 otherwise. For
				// example, 10 items in portrait give 2 rows, so the result is cached; 5 items in
				// landscape give 0 rows, so the cached default is used instead.
				int defaultrecsize = info.getCoverItems().size()
						/ ((Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) ? 4
								: 6);
				// 成功缓存默认数据
				if (defaultrecsize > 0) {
					FsCache.getInstance().put(DEFAULT_RECOMMEND_CACHE, info);
				} else {
					info = (RecommendInfo) FsCache.getInstance().getDataObj(
							DEFAULT_RECOMMEND_CACHE);
					// On this early return, and on the same one in onFailure, the state stays
					// REQUESTING.
					if (info == null)
						return;
				}
				SetmIsGetRecommandInfo(info);

				// The result is only shown if the UI has already asked for it; otherwise it is
				// kept for getRecommendInfo.
				if (mRecommadState == RECOMMANDSTATE.JUST_NEED_SHOW
						|| mRecommadState == RECOMMANDSTATE.NEED_REQUEST) {
					if (mUiManager != null)
						mUiManager.showRecommand(info);
				}
				mRecommadState = RECOMMANDSTATE.REQUEST_END;
			}

			@Override
			public void onFailure(RecommendInfo info) {
				LogUtil.log(
						"",
						0,
						20,
						TAG,
						"[recommendinfo] errorcode =" + info.getRetCode()
								+ " errMsg =" + info.getMsg());

				// 如果请求异常，则用缓存的数据
				RecommendInfo def_info = (RecommendInfo) FsCache.getInstance()
						.getDataObj(DEFAULT_RECOMMEND_CACHE);
				// 没有缓存好的数据,则默认不显示引导页面
				if (def_info == null) {
					return;
				}
				SetmIsGetRecommandInfo(def_info);
				if (mRecommadState == RECOMMANDSTATE.JUST_NEED_SHOW
						|| mRecommadState == RECOMMANDSTATE.NEED_REQUEST) {
					if (mUiManager != null)
						mUiManager.showRecommand(def_info);
				}
				mRecommadState = RECOMMANDSTATE.REQUEST_END;
			}
		};
		mRecommadState = RECOMMANDSTATE.REQUESTING;
		RecommendRequest.getInstance().request(paras, callback);
	}

	@Override
	public void buffering(int flag) {
		// Any flag other than 21 or 22 leaves the loading view unchanged.
		if (mUiManager != null) {
			// 21: buffering started, 22: buffering ended
			if (flag == 21)
				mUiManager.ShowLoading();
			if (flag == 22)
				mUiManager.HideLoading();
		}
	}

	protected Header[] getHeaders() {
		return new Header[] { new BasicHeader("Host", "sdkinfo.video.example"),
				new BasicHeader("User-Agent", "qqlive") };
	}

	private EpisodeInfo mEpisodeInfo = null;

	public synchronized EpisodeInfo getmEpisodeInfo() {
		return mEpisodeInfo;
	}

	public synchronized void setmEpisodeInfo(EpisodeInfo mEpisodeInfo) {
		this.mEpisodeInfo = mEpisodeInfo;
	}

	public void releasemmEpisodeInfo() {
		mEpisodeInfo = null;
	}

	@Override
	public void fetchEpisodeInfo(int startIndex, int endIndex) {
		// The selector list is [startIndex, endIndex] in that order. A success stores the episode
		// info as is.
		List<Integer> dataSelectors = new ArrayList<Integer>();
		dataSelectors.add(startIndex);
		dataSelectors.add(endIndex);
		EpisodeRequestParams paras = new EpisodeRequestParams();
		paras.setVid(mVideoInfoUI.getmVid());
		paras.setDataSelectors(dataSelectors);
		EpisodeRequestCallback callback = new EpisodeRequestCallback() {

			@Override
			public void onSuccess(EpisodeInfo info) {
				LogUtil.log("", 0, 50, TAG, "[espinfo] info(txt)="
						+ info.getTxt());
				setmEpisodeInfo(info);
			}

			@Override
			public void onFailure(EpisodeInfo info) {
				LogUtil.log(
						"",
						0,
						20,
						TAG,
						"[espinfo] errorcode =" + info.getErrCode()
								+ " errMsg =" + info.getErrMsg());
				// 获取失败时，从缓存中获取。判断直播还是点播。
				if (mVideoInfoUI.getmCid() != null
						&& mVideoInfoUI.getmCid().equals(
								com.tencent.qqlive.mediaplayer.episode.EpisodeConstants.LIVE_KEY)) {
					EpisodeInfo liveinfo = (EpisodeInfo) FsCache.getInstance()
							.getDataObj(Utils.PLAYER_LIVE_LIST_KEY);
					if (liveinfo == null)
						return;
					setmEpisodeInfo(liveinfo);
				} else {
					EpisodeInfo def_info = (EpisodeInfo) FsCache.getInstance()
							.getDataObj(DEFAULT_EPISODE_CACHE);
					if (def_info == null) {
						return;
					}
					setmEpisodeInfo(def_info);
				}
			}
		};
		EpisodeRequest.getInstance().request(paras, callback);
	}

	/**
	 * A successful live lookup is converted to EpisodeInfo, stored, and cached under the live key
	 * that fetchEpisodeInfo's failure path reads. A failure is ignored.
	 */
	private LiveInfoManager.LiveInfoListener mLiveInfoLis = new LiveInfoManager.LiveInfoListener() {

		@Override
		public void onSuccess(LiveInfo info) {
			setmEpisodeInfo(LiveInfoManager.getInstance()
					.toEpisodeInfo(info));
			FsCache.getInstance().put(Utils.PLAYER_LIVE_LIST_KEY,
					getmEpisodeInfo());
		}

		@Override
		public void onFailure(int ret, String msg) {
		}
	};

	@Override
	public void InformJustStart(boolean alwaysShow) {
		if (alwaysShow) {
			if (mUiManager != null)
				mUiManager.hideController();
		} else {
			if (mUiManager != null)
				mUiManager.showController();
			if (mGroupView != null && mUiManager != null) {
				mGroupView.removeView(mUiManager);
				mGroupView.addView(mUiManager);
			}
			if (mUiManager != null)
				mUiManager.startPlay();
		}
	}

	@Override
	public void upDatePlayTime(int playTimeMs) {
		if(mVideoInfoUI!=null) 
			mVideoInfoUI.setmPlayTime(playTimeMs);
	}

	@Override
	public int getCurrentPlayTime() {
		if(mVideoInfoUI!=null) 
			return mVideoInfoUI.getmPlayTime();
		else
			return 0;
	}
	
	private static final int PRELOADING = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PRELOADING:{
				if (UIconfig.getmScheme() == UIconfig.SCHEME.LIMIT_STYPE
						&& mVideoInfoUI.getmExem() != 0)
					return;
				getRecommand();
			}
				break;
			default:
				break;
			}
		}
	};
	private String mPreLoadVid = null;
	@Override
	public void InformPreLoad() {
		if (mVideoInfoUI!=null && !TextUtils.equals(mPreLoadVid, mVideoInfoUI.getmVid())) {
			mPreLoadVid = mVideoInfoUI.getmVid();
			mHandler.sendEmptyMessage(PRELOADING);
		} 
		Log.i("debug", "test for preloading!");
	}
	
	HttpResponseHandler mEspiReponse = new HttpResponseHandler<Void>("UTF-8") {
		@Override
		public void onSuccess(Void result) {
			File data = getHttpFile();
			try {
				if (data != null) {
					String resultStr = FileUtils.readFileToString(data, "UTF-8");
					resultStr = resultStr.substring(19,
							resultStr.length() - 1);
					com.tencent.qqlive.mediaplayer.http.parse.EpisodeParser
							.getInstance().parse(resultStr);
				}
			} catch (OutOfMemoryError e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable ex, String strMsg) {

		}
	};

	@Override
	public void InforMidAd(boolean showAlways, int startTime) {
		if (showAlways) {
			if (mUiManager != null)
				mUiManager.hideController();
		} else {
			if (mUiManager != null)
				mUiManager.showController();
		}
	}

	@Override
	public void informADFullScreen() {
		LayoutParams params = mGroupView.getLayoutParams();
		mLastHeigth = params.height;
		mLastWidth = params.width;
	}

	@Override
	public void InforDealAfterAd() {
		if (mUiManager != null) {
			mUiManager.showController();
			if (mGroupView != null && mUiManager != null) {
				mGroupView.removeView(mUiManager);
				mGroupView.addView(mUiManager);
			}
		}
	}
}
