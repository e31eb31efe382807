/*
 * Defines the contract for a player UI controller. It is attached to a container view and a
 * TVK_IMediaPlayer, and receives playback, buffering, ad and error notifications through the
 * Inform, buffering and DealError calls. It returns the current play time through
 * getCurrentPlayTime. UIFactoryCreate builds the implementation by reflection.
 */
package com.tencent.qqlive.mediaplayer.playerController.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public interface IMediaController {
	void attachTo(ViewGroup view, TVK_IMediaPlayer player);

	void InformStartPlay(boolean isFirstReq, boolean cache_complete);

	void InformPlayComplete(String vid);
	void InformLimitComplete(String vid);

	int getCurrentPlayTime();

	void SetVideoInfo(TVK_UserInfo info, TVK_PlayerVideoInfo videoinfo);

	void SetNetVideoInfo(TVK_NetVideoInfo netVideoInfo);

	void InforDealAfterAd();

	void informADFullScreen();

	void InformJustStart(boolean enable);
	
	void upDatePlayTime(int time);
	
	void buffering(int percent);
	
	void InforMidAd(boolean isStart,int duration);
	
	void InformPreLoad();
	
	void requireInfo(Context context,TVK_UserInfo userInfo,TVK_PlayerVideoInfo videoInfo, String pageNum, long xoffset, long yoffset);
	
	void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener);
	
	void DealError(int player_error, int ScenceCode, int CGIRetCode,String NameErr, Object errormsg);
	void fetchEpisodeInfo(int pno,int ps);

}
