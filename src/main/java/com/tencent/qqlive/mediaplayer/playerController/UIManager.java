/*
 * Hosts the player's overlay views in one FrameLayout and swaps them as playback moves through
 * start, stop, error, loading, try-play and recommendation stages. The display scheme is read once
 * from UIconfig in the constructor, and each stage method branches on it, while whether the
 * current config has a controller is checked again on every call. Most stage changes call
 * removeAllViews before adding the next overlay, but showRecommand, tryPlay and ShowLoading put a
 * view on top of what is already there. The listener supplies video info, recommendation data and
 * request state, and may be null.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig.SCHEME;
import com.tencent.qqlive.mediaplayer.playerController.MediaControllerListener.RECOMMANDSTATE;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;

public class UIManager extends FrameLayout{
	
	private Loading              mLoading;
	private Playerror            mPlayerror;
	private Context              mContext;
	private VideoCompleteView    mVideoCompleteView;
	private VideoCompleteViewNew    mVideoCompleteViewNew;
	private MediaControllerView  mMediaControllerView;
	private LimitPlayView        mLimitPlayView;
	private UIconfig             mConfig;
	/**
	 * Captured at construction, so a later change to UIconfig's scheme does not reach this
	 * instance.
	 */
	private SCHEME               mStyle;
	/**
	 * May be null; the timer checks and recommendation paths test it before calling it.
	 */
	private MediaControllerListener mPlayerLis;

	public UIManager(Context context, UIconfig configs, MediaControllerListener lis) 
	{
		super(context);
		mContext=context;
		mConfig  = configs;
		mStyle   = UIconfig.getmScheme();
		mPlayerLis = lis;
		initView(lis);
	}
	
	/**
	 * Builds the controller at construction for the common, recommend and BUDING schemes, all with
	 * the same false flag. For LIMIT_STYPE none is made here; startPlay builds one with the flag
	 * set to true.
	 */
	private void initView(MediaControllerListener lis)
	{
		if(mConfig.getmCurrentConfig().ismHaveController()){
			
			if(mStyle == SCHEME.COMMON_STYLE ){
				mMediaControllerView = new MediaControllerView(mContext,lis,mConfig.getmCurrentConfig(),false);
				addView(mMediaControllerView);
			}
			
			if(mStyle == SCHEME.RECOMMAND_STYLE){
				mMediaControllerView = new MediaControllerView(mContext,lis,mConfig.getmCurrentConfig(),false);
				addView(mMediaControllerView);
			}
			if(mStyle == SCHEME.BUDING){
				mMediaControllerView = new MediaControllerView(mContext,lis,mConfig.getmCurrentConfig(),false);
				addView(mMediaControllerView);
			}
			if(mStyle ==  SCHEME.LIMIT_STYPE){
			}	
		}
	}


	/*
	 * UI 管理者开始播放
	 */
	
	public void startPlay() {
		
		// Each scheme branch clears every child, including error, loading, completion or limit
		// views, and re-adds the controller. The timer starts unless the listener reports play
		// type 1: a null listener or play type 0 both start it. startInit runs in either case.
		if(mStyle == SCHEME.COMMON_STYLE ){
			removeAllViews();
			if(mMediaControllerView != null&& mConfig.getmCurrentConfig().ismHaveController()){
				addView(mMediaControllerView);				
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
					mMediaControllerView.playTimer();
				mMediaControllerView.startInit();
			}
		}	
		
		if(mStyle == SCHEME.RECOMMAND_STYLE){
			removeAllViews();
			if(mMediaControllerView != null&& mConfig.getmCurrentConfig().ismHaveController()){
				addView(mMediaControllerView);				
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
					mMediaControllerView.playTimer();
				mMediaControllerView.startInit();
			}
		}
		
		if(mStyle == SCHEME.BUDING){
			removeAllViews();
			if(mMediaControllerView != null&& mConfig.getmCurrentConfig().ismHaveController()){
				addView(mMediaControllerView);				
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
					mMediaControllerView.playTimer();
				mMediaControllerView.startInit();
			}
		}
		
		// For LIMIT_STYPE a new controller replaces the old one on every start, so one exists even
		// though initView made none.
		if(mStyle ==  SCHEME.LIMIT_STYPE){
			removeAllViews();
			if(mConfig.getmCurrentConfig().ismHaveController()){
				mMediaControllerView = new MediaControllerView(mContext,mPlayerLis,mConfig.getmCurrentConfig(),true);
				addView(mMediaControllerView);
				if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
					mMediaControllerView.playTimer();
				mMediaControllerView.startInit();
			}
		}
	}
	
	/*
	 * UI 管理者停止播放
	 */

	public void stopPlay(boolean justDelete,boolean isLimite) {
		
		// justDelete only stops the timer and leaves all views attached; the scheme and isLimite
		// are not consulted.
		if(justDelete){
			if(mMediaControllerView != null && mConfig.getmCurrentConfig().ismHaveController() ){
				if( mPlayerLis==null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
					mMediaControllerView.stopTimer();
			}
		}else{
			if(mStyle == SCHEME.COMMON_STYLE ){
				if(mMediaControllerView != null && mConfig.getmCurrentConfig().ismHaveController()){
					if( mPlayerLis==null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
						mMediaControllerView.stopTimer();
				}
			}	
			
			// Unlike the other schemes, the timer here is stopped whatever the play type, and the
			// controller is removed before any completion view is added.
			if(mStyle  == SCHEME.RECOMMAND_STYLE){
				if(mMediaControllerView != null && mConfig.getmCurrentConfig().ismHaveController()){
					mMediaControllerView.stopTimer();
					removeAllViews();
				}
				
				// If recommendation info is ready it is shown at once. Otherwise NO_REQUEST starts
				// a request and moves the state to NEED_REQUEST, and REQUESTING moves it to
				// JUST_NEED_SHOW; any other state does nothing here. showRecommand can add the
				// view once info exists.
				if(mPlayerLis != null){
					RecommendInfo info = mPlayerLis.getRecommendInfo();
					if(info != null){
						// ismUseNewRecommend chooses between the two completion views.
						if(mConfig.getmCurrentConfig().ismUseNewRecommend()){
							mVideoCompleteViewNew   = new VideoCompleteViewNew(mContext,info,mPlayerLis);
							addView(mVideoCompleteViewNew);							
						}else{
							mVideoCompleteView = new VideoCompleteView(mContext,info,mPlayerLis);
							addView(mVideoCompleteView);
						}
					}
					else{
						RECOMMANDSTATE status  = mPlayerLis.getRecommandState();
						if(status == RECOMMANDSTATE.NO_REQUEST){
							mPlayerLis.preLoading();
							mPlayerLis.setNeedShow(RECOMMANDSTATE.NEED_REQUEST);
						}else if(status == RECOMMANDSTATE.REQUESTING){
							mPlayerLis.setNeedShow(RECOMMANDSTATE.JUST_NEED_SHOW);
						}						
					}
				}
			}
			
			// BUDING always uses the older VideoCompleteView, without checking ismUseNewRecommend.
			if(mStyle ==  SCHEME.BUDING){
				if( mMediaControllerView != null  && mConfig.getmCurrentConfig().ismHaveController()){
					if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
						mMediaControllerView.stopTimer();
					removeAllViews();
				}
				
				if(mPlayerLis != null){
					RecommendInfo info = mPlayerLis.getRecommendInfo();
					if(info != null){
						mVideoCompleteView = new VideoCompleteView(mContext,info,mPlayerLis);
						addView(mVideoCompleteView);
					}
					else{
						RECOMMANDSTATE status  = mPlayerLis.getRecommandState();
						if(status == RECOMMANDSTATE.NO_REQUEST){
							mPlayerLis.preLoading();
							mPlayerLis.setNeedShow(RECOMMANDSTATE.NEED_REQUEST);
						}else if(status == RECOMMANDSTATE.REQUESTING){
							mPlayerLis.setNeedShow(RECOMMANDSTATE.JUST_NEED_SHOW);
						}						
					}
				}
			}
			
			if(mStyle ==SCHEME.LIMIT_STYPE){
				// isLimite true shows the limit view in its final mode (flag true) instead of any
				// recommendation. False follows the same recommendation flow as RECOMMAND_STYLE,
				// but stops the timer only when play type is not 1.
				if(isLimite){
					if( mMediaControllerView != null && mConfig.getmCurrentConfig().ismHaveController()){
						if(mPlayerLis==null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
							mMediaControllerView.stopTimer();
						removeAllViews();
					}
					
					// Added even when the config has no controller, unlike the error and loading
					// overlays.
					mLimitPlayView = new LimitPlayView(mContext, mPlayerLis,true);
					addView(mLimitPlayView);
					
				}else{
					if( mMediaControllerView != null && mConfig.getmCurrentConfig().ismHaveController()){
						if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
							mMediaControllerView.stopTimer();
						removeAllViews();
					}
					
					if(mPlayerLis != null){
						RecommendInfo info = mPlayerLis.getRecommendInfo();
						if(info != null){
							if(mConfig.getmCurrentConfig().ismUseNewRecommend()){
								mVideoCompleteViewNew   = new VideoCompleteViewNew(mContext,info,mPlayerLis);
								addView(mVideoCompleteViewNew);							
							}else{
								mVideoCompleteView = new VideoCompleteView(mContext,info,mPlayerLis);
								addView(mVideoCompleteView);
							}
						}
						else{
							RECOMMANDSTATE status  = mPlayerLis.getRecommandState();
							if(status == RECOMMANDSTATE.NO_REQUEST){
								mPlayerLis.preLoading();
								mPlayerLis.setNeedShow(RECOMMANDSTATE.NEED_REQUEST);
							}else if(status == RECOMMANDSTATE.REQUESTING){
								mPlayerLis.setNeedShow(RECOMMANDSTATE.JUST_NEED_SHOW);
							}						
						}
					}						
				}
			}
		}	
		
	}


	
	
	/*
	 * UI 管理者处理错误
	 */
	public void playerror(int errorType, int errorCode, int isRetry,String cgi, Object mUiManager) {
		
		// Without a controller nothing is removed or shown. Otherwise every overlay is replaced by
		// a new Playerror built from the error details and the passed-through mUiManager object.
		if(mConfig.getmCurrentConfig().ismHaveController()){
			removeAllViews();
			this.mPlayerror = new Playerror(mContext,errorType,errorCode,isRetry,cgi,mUiManager,mPlayerLis);
			addView(mPlayerror);
		}
	}

	
	/*
	 * UI 管理者显示推荐信息
	 */
	public void showRecommand(RecommendInfo recommandInfo) {
		// Adds the completion view over whatever is showing, without clearing, and without the
		// controller check. A null info is ignored.
		if(recommandInfo != null){
			if(mConfig.getmCurrentConfig().ismUseNewRecommend()){
				mVideoCompleteViewNew   = new VideoCompleteViewNew(mContext,recommandInfo,mPlayerLis);
				addView(mVideoCompleteViewNew);							
			}else{
				mVideoCompleteView = new VideoCompleteView(mContext,recommandInfo,mPlayerLis);
				addView(mVideoCompleteView);
			}
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return super.onTouchEvent(ev);
	}

	/*
	 * UI 管理者显示tryplay信息
	 */
	public void tryPlay() {
		
		// Builds the limit view in its non-final mode (false) and hides the loading spinner first,
		// leaving the other children in place.
		mLimitPlayView = new LimitPlayView(mContext, mPlayerLis,false);
		HideLoading();
		addView(mLimitPlayView);
	}
	
	public void tryPlayComplete() {
		
		// Ends a try-play: clears all views only when a controller exists, then adds the limit
		// view in final mode in every case.
		if( mMediaControllerView != null && mConfig.getmCurrentConfig().ismHaveController()){
			if(mPlayerLis == null || mPlayerLis.getVideoInfoUI() == null || mPlayerLis.getVideoInfoUI().getmPlayType() != 1)
				mMediaControllerView.stopTimer();
			removeAllViews();
		}
		
		mLimitPlayView = new LimitPlayView(mContext, mPlayerLis,true);
		addView(mLimitPlayView);

	}

	public void ShowLoading(){
		
			if(mConfig.getmCurrentConfig().ismHaveController()){
				// One Loading instance is created lazily and reused across calls.
				if(mLoading == null)
					mLoading = new Loading(mContext);
				// Removing before adding keeps the view from being added twice, which a ViewGroup
				// rejects, and puts it on top of the other children.
				removeView(mLoading);
				addView(mLoading);
				mLoading.setVisibility(View.VISIBLE);
				mLoading.start();
					
			}
	}

	public void HideLoading() {

			// Does nothing until ShowLoading has created the spinner.
			if(mConfig.getmCurrentConfig().ismHaveController()&& mLoading!=null){
				mLoading.setVisibility(View.GONE);
				mLoading.stop();
				removeView(mLoading);
			}
	}


	public void reMoveLimitView() {

		// Only detaches the view; the reference is kept, so repeated calls do no harm.
		if(mLimitPlayView !=null )
			removeView(mLimitPlayView);
		
	}

	public void hideController() {

		// GONE keeps the controller attached, so showController can reveal it again.
		if(mMediaControllerView != null)
			mMediaControllerView.setVisibility(View.GONE);
	}

	public void showController() {

		// Created lazily when no controller exists yet, e.g. for LIMIT_STYPE before startPlay.
		// Otherwise it is made visible again and Adcomplete is called on it.
		if(mMediaControllerView == null){
			mMediaControllerView = new MediaControllerView(mContext,mPlayerLis,mConfig.getmCurrentConfig(),false);
			addView(mMediaControllerView);
		}else{
			mMediaControllerView.setVisibility(View.VISIBLE);
			mMediaControllerView.Adcomplete();
		}
	}


	

}
