/*
 * Holds player UI settings: one scheme shared by the whole process, plus per-instance video
 * identifiers, user info and a CONFIG of feature switches. initConfig fixes the shared scheme,
 * builds a new CONFIG whose switches depend on it, and in several branches rewrites the scheme to
 * a base style afterwards. Callers read the switches through getmCurrentConfig, which returns null
 * until initConfig has run. Because mScheme is static, calling setmScheme or initConfig on any
 * instance changes what every instance and static caller sees.
 */
package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public class UIconfig {

	/**
	 * Gate checked by setmScheme. It starts true and nothing in this class reassigns it, so the
	 * setter's check passes; being a boxed Boolean, the if unboxes it.
	 */
	private static Boolean mIsDemo = true;
	
	/**
	 * Static, so one value is shared by all UIconfig instances and the static accessors;
	 * initConfig on any instance overwrites it.
	 */
	private static SCHEME mScheme;
	
	/**
	 * Returns null until setmScheme or initConfig assigns a scheme. After initConfig it holds the
	 * style the chosen branch left behind, for example COMMON_STYLE when the branch was
	 * LIVE_STYLE.
	 */
	public static SCHEME getmScheme() {
		return mScheme;
	}
	/**
	 * Stores the scheme only while mIsDemo is true. A value stored here is replaced by the fixed
	 * assignment at the start of initConfig, so it does not decide which initConfig branch runs.
	 */
	public static void setmScheme(SCHEME mScheme) {
		if(mIsDemo){
			UIconfig.mScheme = mScheme;
		}
	}
	
	
	/**
	 * This field and the identifier fields below belong to each instance and are stored exactly as
	 * passed, with no null or format check.
	 */
	private String mVid;
	
	public String getmVid() {
		return mVid;
	}
	public void setmVid(String mVid) {
		this.mVid = mVid;
	}
	private TVK_UserInfo mUserInfo;
	
	
	public TVK_UserInfo getmUserInfo() {
		return mUserInfo;
	}
	public void setmUserInfo(TVK_UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}
	private String mDefn;
	
	
	public String getmDefn() {
		return mDefn;
	}
	public void setmDefn(String mDefn) {
		this.mDefn = mDefn;
	}
	private String mCid;
	
	public String getmCid() {
		return mCid;
	}
	public void setmCid(String mCid) {
		this.mCid = mCid;
	}
	private String mPid;
	
	public String getmPid() {
		return mPid;
	}
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}
	private String mLid;
	
	public String getmLid() {
		return mLid;
	}
	public void setmLid(String mLid) {
		this.mLid = mLid;
	}
	/**
	 * Assigned only by initConfig and null before that call. Each call replaces the object, so a
	 * reference kept from an earlier call keeps its old switches.
	 */
	private CONFIG mCurrentConfig;
	
	
	public CONFIG getmCurrentConfig() {
		return mCurrentConfig;
	}
	public void setmCurrentConfig(CONFIG mCurrentConfig) {
		this.mCurrentConfig = mCurrentConfig;
	}
	/**
	 * Each branch creates a fresh CONFIG and sets the same fourteen switches explicitly,
	 * overriding every field initializer except mRecommandNew, which stays false. A scheme with no
	 * branch, such as NONE_STYLE, would leave mCurrentConfig as it was.
	 */
	public void initConfig(){
		//TODO UI外观接口，通过方案类型来控制界面
		mScheme = SCHEME.RECOMMAND_STYLE;
		// Because mScheme was just set to RECOMMAND_STYLE, every call ends in the RECOMMAND_STYLE
		// branch; the other branches run only if that assignment changes.
		if(mScheme == SCHEME.COMMON_STYLE){
			// Base set: everything on except the banner, both scaling modes, screenshot and the
			// new recommendation switch.
			mCurrentConfig = new CONFIG();
			mCurrentConfig.setmHaveDanmu(true);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(true);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(false);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if(mScheme == SCHEME.LIVE_STYLE){
			mCurrentConfig = new CONFIG();
			// The shared scheme is rewritten to COMMON_STYLE, so getmScheme reports the base
			// style. These switches equal COMMON_STYLE's with Danmu, Espi, the watchlist and cache
			// download turned off.
			mScheme = SCHEME.COMMON_STYLE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(false);
			mCurrentConfig.setmHaveWatchlist(false);
			mCurrentConfig.setmHaveCacheDownload(false);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if(mScheme == SCHEME.LIMIT_STYPE){
			// Same as COMMON_STYLE except that the banner is on.
			mCurrentConfig = new CONFIG();
			mCurrentConfig.setmHaveDanmu(true);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(true);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(true);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if(mScheme == SCHEME.RECOMMAND_STYLE){
			// Only branch that turns the controller off and enables double-tap and multi-touch
			// scaling; all other branches keep the controller on and both scaling modes off.
			mCurrentConfig = new CONFIG();
			mCurrentConfig.setmHaveDanmu(true);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(true);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(false);
			mCurrentConfig.setmHaveBannar(true);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(true);
			mCurrentConfig.setmHaveMultiTouchScale(true);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		} else if (mScheme == SCHEME.X91ZHUOMIAN){
			mCurrentConfig = new CONFIG();
			// Rewrites the scheme to LIMIT_STYPE; the switches match LIMIT_STYPE's with Danmu and
			// Espi turned off.
			mScheme = SCHEME.LIMIT_STYPE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(true);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if (mScheme == SCHEME.TENGXUNDONGMAN){
			mCurrentConfig = new CONFIG();
			// Rewrites the scheme to COMMON_STYLE; the switches match COMMON_STYLE's with Danmu
			// and Espi turned off.
			mScheme = SCHEME.COMMON_STYLE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(false);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if (mScheme == SCHEME.LIANTONG){
			mCurrentConfig = new CONFIG();
			// Reports RECOMMAND_STYLE afterwards, but the switches do not follow that branch: the
			// controller stays on, both scaling modes stay off, and Danmu and Espi are off.
			mScheme = SCHEME.RECOMMAND_STYLE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(true);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if(mScheme == SCHEME.BUDING){
			mCurrentConfig = new CONFIG();
			// Same switches as LIANTONG except that the banner is off, while the scheme is still
			// reported as RECOMMAND_STYLE.
			mScheme = SCHEME.RECOMMAND_STYLE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(false);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		}else if(mScheme == SCHEME.BILIBILI){
			mCurrentConfig = new CONFIG();
			// Switches are identical to BUDING's, and the scheme is likewise reported as
			// RECOMMAND_STYLE.
			mScheme = SCHEME.RECOMMAND_STYLE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(false);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(false);
		} else if (mScheme == SCHEME.XINWEN){
			mCurrentConfig = new CONFIG();
			// Only branch that sets mUseNewRecommend to true; apart from that its switches match
			// LIANTONG's, banner included.
			mScheme = SCHEME.RECOMMAND_STYLE;
			mCurrentConfig.setmHaveDanmu(false);
			mCurrentConfig.setmHaveDefn(true);
			mCurrentConfig.setmHaveEspi(false);
			mCurrentConfig.setmHaveShowMore(true);
			mCurrentConfig.setmHaveController(true);
			mCurrentConfig.setmHaveBannar(true);
			mCurrentConfig.setmHaveWatchlist(true);
			mCurrentConfig.setmHaveCacheDownload(true);
			mCurrentConfig.setmHaveBackBtn(true);
			mCurrentConfig.setmHaveBackLiteBtn(true);
			mCurrentConfig.setmHaveDoubleTapScale(false);
			mCurrentConfig.setmHaveMultiTouchScale(false);
			mCurrentConfig.setmHaveScreenShot(false);
			mCurrentConfig.setmUseNewRecommend(true);
		}
	
	}
	
	/**
	 * COMMON_STYLE, LIVE_STYLE, LIMIT_STYPE and RECOMMAND_STYLE each get a branch of their own in
	 * initConfig. Most of the later values are rewritten there to one of these styles once their
	 * switches are set, and NONE_STYLE has no branch at all.
	 */
	public static enum SCHEME {
		NONE_STYLE,
		COMMON_STYLE,  //普通点播/直播
		LIVE_STYLE,    //直播方案
		LIMIT_STYPE,   //限免方案
		RECOMMAND_STYLE,  //相关推荐方案
		BUDING,
		TENGXUNDONGMAN,
		X91ZHUOMIAN,
		LIANTONG,
		BILIBILI,
		XINWEN,         //新闻直播
	}
	
	public static enum RESPANSESTATE{
		BACK_CLICK,
		CACHE_CLICK,
		ATTATION_CLICK,
	}
	
	/**
	 * Mutable set of feature switches with no validation. The field initializers only matter for a
	 * CONFIG built directly, because initConfig sets every switch except mRecommandNew.
	 */
	public static class CONFIG {
		/**
		 * Defaults: the feature switches start on, while the scaling, screenshot and both
		 * recommendation switches start off.
		 */
		private boolean mHaveEspi = true;        
		private boolean mHaveDefn = true;
		private boolean mHaveDanmu = true;
		private boolean mHaveShowMore = true;
		/**
		 * Separate from mUseNewRecommend: each has its own accessor pair, and neither setter
		 * changes the other.
		 */
		private boolean mRecommandNew = false;
		private boolean mHaveController = true;
		private boolean mHaveBannar = true;
		private boolean mHaveWatchlist = true;
		private boolean mHaveCacheDownload = true;
		private boolean mHaveBackBtn = true;
		private boolean mHaveBackLiteBtn = true;
		private boolean mHaveDoubleTapScale = false;
		private boolean mHaveMultiTouchScale = false;
		private boolean mHaveScreenShot = false;
		private boolean mUseNewRecommend = false;
		
		/**
		 * Reads the switch set only by the XINWEN branch of initConfig; every other branch leaves
		 * it false.
		 */
		public boolean ismUseNewRecommend() {
			return mUseNewRecommend;
		}
		public void setmUseNewRecommend(boolean mUseNewRecommend) {
			this.mUseNewRecommend = mUseNewRecommend;
		}
		public boolean ismHaveScreenShot() {
			return mHaveScreenShot;
		}
		public void setmHaveScreenShot(boolean mHaveScreenShot) {
			this.mHaveScreenShot = mHaveScreenShot;
		}
		public boolean ismHaveDoubleTapScale() {
			return mHaveDoubleTapScale;
		}
		public void setmHaveDoubleTapScale(boolean mHaveDoubleTapScale) {
			this.mHaveDoubleTapScale = mHaveDoubleTapScale;
		}
		public boolean ismHaveMultiTouchScale() {
			return mHaveMultiTouchScale;
		}
		public void setmHaveMultiTouchScale(boolean mHaveMultiTouchScale) {
			this.mHaveMultiTouchScale = mHaveMultiTouchScale;
		}
		public boolean ismHaveBackLiteBtn() {
			return mHaveBackLiteBtn;
		}
		public void setmHaveBackLiteBtn(boolean mHaveBackLiteBtn) {
			this.mHaveBackLiteBtn = mHaveBackLiteBtn;
		}
		public boolean ismHaveWatchlist() {
			return mHaveWatchlist;
		}
		public void setmHaveWatchlist(boolean mHaveWatchlist) {
			this.mHaveWatchlist = mHaveWatchlist;
		}
		public boolean ismHaveCacheDownload() {
			return mHaveCacheDownload;
		}
		public void setmHaveCacheDownload(boolean mHaveCacheDownload) {
			this.mHaveCacheDownload = mHaveCacheDownload;
		}
		public boolean ismHaveBackBtn() {
			return mHaveBackBtn;
		}
		public void setmHaveBackBtn(boolean mHaveBackBtn) {
			this.mHaveBackBtn = mHaveBackBtn;
		}
		public boolean ismHaveController() {
			return mHaveController;
		}
		public void setmHaveController(boolean mHaveController) {
			this.mHaveController = mHaveController;
		}
		public boolean ismHaveBannar() {
			return mHaveBannar;
		}
		public void setmHaveBannar(boolean mHaveBannar) {
			this.mHaveBannar = mHaveBannar;
		}
		public boolean ismHaveEspi() {
			return mHaveEspi;
		}
		public void setmHaveEspi(boolean mHaveEspi) {
			this.mHaveEspi = mHaveEspi;
		}
		public boolean ismHaveDefn() {
			return mHaveDefn;
		}
		public void setmHaveDefn(boolean mHaveDefn) {
			this.mHaveDefn = mHaveDefn;
		}
		public boolean ismHaveDanmu() {
			return mHaveDanmu;
		}
		public void setmHaveDanmu(boolean mHaveDanmu) {
			this.mHaveDanmu = mHaveDanmu;
		}
		public boolean ismHaveShowMore() {
			return mHaveShowMore;
		}
		public void setmHaveShowMore(boolean mHaveShowMore) {
			this.mHaveShowMore = mHaveShowMore;
		}
		/**
		 * Only setmRecommandNew changes this value, and initConfig never calls it, so a CONFIG
		 * built there reports false.
		 */
		public boolean ismRecommandNew() {
			return mRecommandNew;
		}
		public void setmRecommandNew(boolean mRecommandNew) {
			this.mRecommandNew = mRecommandNew;
		}
	}

}
