/*
 * Mutable holder of the video details the controller UI shows or reads: title, ids, definitions,
 * episodes, play time, duration, play type, and the user and video info objects. Only
 * getVideoItemType does more than store and return, turning a stored code into a display label.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public class VideoInfoUI {
	
	private String mTitle;
    private String mCid;
    private String mVid;
    /**
     * Raw code set through setVideoItemType and read back only as a label through
     * getVideoItemType.
     */
    private String videoItemType = null;
    private DefnInfoUI mCurDefn;
    /**
     * The setters store the given lists by reference, and the getters return those same list
     * objects.
     */
    private List<DefnInfoUI> mDefnList;
    private EspiInfoUI mCurEspi;
    private List<EspiInfoUI> mEspiList;
    private int mPlayTime;
    private int  mExem;
    private int  mDuration;
    /**
     * UIManager skips starting its controller timer when this is 1, and skips stopping it in most
     * stop paths.
     */
    private int  mPlayType;
    private TVK_UserInfo mUserInfo = null;
    private TVK_PlayerVideoInfo mVideoInfo = null;
    
    
    
	public int getmDuration() {
		return mDuration;
	}
	public void setmDuration(int mDuration) {
		this.mDuration = mDuration;
	}
	
	public String getmCid() {
		return mCid;
	}
	public void setmCid(String mCid) {
		this.mCid = mCid;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	public String getmVid() {
		return mVid;
	}
	public void setmVid(String mVid) {
		this.mVid = mVid;
	}
	public int getmPlayType() {
		return mPlayType;
	}
	public void setmPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
	}
	public String getVideoItemType() {
		// Null stays null. Codes "1" to "4" map to their own labels, and any other string, e.g.
		// "5", falls back to the same label as "2".
		if(videoItemType == null) return null;
		else if(videoItemType.equals("1"))
			return "推荐";
		else if(videoItemType.equals("2"))
			return "剧集";
		else if(videoItemType.equals("3"))
			return "往期";
		else if(videoItemType.equals("4"))
			return "看点";
		else
			return "剧集";
	}
	public void setVideoItemType(String videoItemType) {
		this.videoItemType = videoItemType;
	}
	public DefnInfoUI getmCurDefn() {
		return mCurDefn;
	}
	public void setmCurDefn(DefnInfoUI mCurDefn) {
		this.mCurDefn = mCurDefn;
	}
	public List<DefnInfoUI> getmDefnList() {
		return mDefnList;
	}
	public void setmDefnList(List<DefnInfoUI> mDefnList) {
		this.mDefnList = mDefnList;
	}
	public EspiInfoUI getmCurEspi() {
		return mCurEspi;
	}
	public void setmCurEspi(EspiInfoUI mCurEspi) {
		this.mCurEspi = mCurEspi;
	}
	public List<EspiInfoUI> getmEspiList() {
		return mEspiList;
	}
	public void setmEspiList(List<EspiInfoUI> mEspiList) {
		this.mEspiList = mEspiList;
	}
	public int getmPlayTime() {
		return mPlayTime;
	}
	public void setmPlayTime(int mPlayTime) {
		this.mPlayTime = mPlayTime;
	}
	public int getmExem() {
		return mExem;
	}
	public void setmExem(int mExem) {
		this.mExem = mExem;
	}
	public TVK_UserInfo getmUserInfo() {
		return mUserInfo;
	}
	public void setmUserInfo(TVK_UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}
	public TVK_PlayerVideoInfo getmVideoInfo() {
		return mVideoInfo;
	}
	public void setmVideoInfo(TVK_PlayerVideoInfo mVideoInfo) {
		this.mVideoInfo = mVideoInfo;
	}
    

}
