/*
 * Defines the callbacks a media controller uses toward the layer above it, in two directions. The
 * void methods pass user actions upward, such as full-screen toggling, play or pause, seeking,
 * bullet-comment switching, definition changes through reOpen and screenshot requests. The getters
 * let the controller read playback position and duration, trial time, UI, recommendation and
 * episode data from that layer. The nested RECOMMANDSTATE enum is the value exchanged through
 * setNeedShow and getRecommandState to track the full-screen recommendation request. Playerror in
 * this package calls UIClickResponse and exitFullScreen from its back button.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;

/**
 * 
 * MediaController通过回调函数返回事件给上层（ui或业务层）
 *
 */
public interface MediaControllerListener {
	/*
	 * 窗口切换
	 */
	void fullScreenOnClick();
	/*
	 * MediaController请求上层退出全屏状态
	 */
	void exitFullScreen();
	/*
	 * MediaController通知上层控制播放暂停和继续
	 */
	void startPlayOnClick(boolean state);
	/*
	 * MediaController通知上层seek对应位置播放
	 */
	void seekPlayOnClick(int seek);
	/*
	 * MediaController通知上层切换弹幕开和关
	 */
	void startDanmuOnClick(boolean state);
	
	/*
	 * MediaController申请预加载
	 */
	void preLoading();
	/*
	 * MediaController申请新的清晰度播放
	 */
	void reOpen(int type,String podId,String playDuration);
	
	/*
	 * MediaController相应外层UI的按键回调通知
	 */
	void UIClickResponse(UIconfig.RESPANSESTATE event);

	/*
	 * mediaController向mediaMgr请求截图
	 */
	void CaptureImage(String fileName, String imageName);
	
	/* 
	 * mediaController向mediaMgr请求推荐视频同时根据推荐状态来创建相关视图
	 */
	public enum RECOMMANDSTATE{
		NO_REQUEST,				//未请求推荐状态
		REQUESTING,				//正在请求
		REQUEST_END,			//请求结束
		NEED_REQUEST	,		//需要请求
		JUST_NEED_SHOW,			//仅仅需要显示推荐的列表等视图
	}

	/*
	 * 设置全屏状态下，推荐是否需要处理
	 */
	void setNeedShow(RECOMMANDSTATE state);
	/*
	 * 获取全屏状态下，推荐状态
	 */
	RECOMMANDSTATE getRecommandState();
	/*
	 * XY轴测试
	 */
	void setXYaxis(int flag);
	/*
	 * 获取当前播放点(秒)
	 */
	long getPlayPostion();
	/*
	 * 获取当前视频总时长(秒)
	 */
	long getTotlePlayTime();
	/*
	 * 获取当前ui信息
	 */
	VideoInfoUI getVideoInfoUI();
	/*
	 * 获取当前开放的试看时长
	 */
	int getTryTime();
	
	/*
	 * 获取当前推荐信息
	 */
	RecommendInfo getRecommendInfo();
	/*
	 * 获取当前分集信息
	 */
	EpisodeInfo getEpisodeInfo();
	/**
	 * 设置视频的缩放系数
	 * @param scaleMode   缩放模式
	 * @param extraWidth   视频区域扩展的宽度
	 * @param extraHeight   视频区域扩展的高度
	 */
	public void setVideoScaleParam(int scaleMode,int extraWidth,float extraHeight);
	
}
