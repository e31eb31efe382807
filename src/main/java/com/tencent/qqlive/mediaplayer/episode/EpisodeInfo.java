/*
 * Holds the result of an episode-list request: either an error code and message, or the item type
 * and the list of recommended videos parsed from the response text. The string constructor keeps
 * the raw text and parses it at once, so every outcome, including bad input, ends up in fields
 * rather than as an exception. The no-argument constructor, together with setErrCode and
 * setErrMsg, is used for failures built elsewhere. Each parsed entry becomes a VideoDataItem
 * appended through addVideoItem.
 */
package com.tencent.qqlive.mediaplayer.episode;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.report.ReportUtils;
import com.tencent.qqlive.mediaplayer.util.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选集信息类
 */
public class EpisodeInfo implements Serializable {

	private static final long serialVersionUID = -5118909000182475269L;
	
	private int errCode;
	private String errMsg;
	private String pageTitle;
	private String videoItemType;
	private String txt;
	/**
	 * Initialised eagerly so getVideoItems never returns null, even for error results.
	 */
	private ArrayList<VideoDataItem> videoItems = new ArrayList<VideoDataItem>();

	public EpisodeInfo() {
	}
	
	public EpisodeInfo(String jsonData) {
		txt = jsonData;
		parseJson(jsonData);
	}
	
	/**
	 * A null or empty string sets -10007 and returns before any parsing; otherwise the text goes
	 * through DataUtils.decode before being read as JSON.
	 */
	private void parseJson(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			errCode = -10007;
			errMsg = "episode, parseJson, argument str is empty";
			return;
		}
		try {
			String newJsonData = DataUtils.decode(jsonData);
			JSONObject jsonObject = new JSONObject(newJsonData);
			
			// getInt throws if errCode is absent, which lands in the catch below rather than being
			// treated as success.
			int ret = jsonObject.getInt("errCode");
			
			if (ret == 0) {
				errCode = 0;
				
				videoItemType = jsonObject.getJSONObject("result").getString("videoItemType");
				
				JSONArray piplist = jsonObject.getJSONObject("result")
						.getJSONArray("recomVideodata");
				
				if (piplist != null) {
					// Each entry needs every key read below. A missing key or a wrong type throws,
					// which ends the loop with the items read so far still in videoItems and
					// errCode replaced in the catch.
					for (int i = 1; i < piplist.length(); i++) {
						VideoDataItem item = new VideoDataItem();
						item.setVid(piplist.getJSONObject(i).getString("vid") );

						item.setTitle(piplist.getJSONObject(i).getString("title") );
						item.setSkipStart( piplist.getJSONObject(i).getInt("skipStart") );
						item.setSkipEnd( piplist.getJSONObject(i).getInt("skipEnd") );
						
						String boo = piplist.getJSONObject(i).getString("isHaveDM");
						// Only the exact string "1" counts as having danmaku; "0", "true" or any
						// other value gives false.
						item.setHasDanmaku( boo.equals("1"));
						item.setDmContentKey( piplist.getJSONObject(i).getString("DMContentKey") );
						item.setCircleShareKey( piplist.getJSONObject(i).getString("circleShareKey") );
						
						item.setPayStatus(piplist.getJSONObject(i).getInt("payStatus"));
						item.setShareImgUrl( piplist.getJSONObject(i).getString("shareImgUrl") );
						// The position in the JSON array becomes the item's index, so indices
						// follow the response order.
						item.setIndex(i);
						item.setSelected(false);
						
						addVideoItem(item);
					}
				}
			} else {
				// A nonzero server code is copied as is with an empty message, and no result
				// fields are read.
				errCode = ret ;
				errMsg = "";
			}
		} catch (Exception ex) {
			// Any parse failure, from malformed JSON to a missing key, is mapped to a numeric code
			// by ReportUtils, and its text is kept as the message.
			errCode = ReportUtils.getErrorCode(ex);
			errMsg = ex.toString();
		}	
	}
	
	public int getErrCode() {
		return this.errCode;
	}
	
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	
	public String getErrMsg() {
		return this.errMsg;
	}
	
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	public void setPageTitle(String title) {
		this.pageTitle = title;
	}
	
	public String getTxt() {
		return this.txt;
	}
	
	public String getVideoItemType() {
		return this.videoItemType;
	}
	
	public void addVideoItem(VideoDataItem item) {
		videoItems.add(item);
	}
	
	/**
	 * Returns the live list, so callers that add or remove items change this object's contents.
	 */
	public ArrayList<VideoDataItem> getVideoItems() {
		return videoItems;
	}
	
	/**
	 * One playable entry. Only vid, index and selected have getters here; the other fields are
	 * only ever set.
	 */
	public static class VideoDataItem implements Serializable {
		
		private static final long serialVersionUID = 3158878257110823440L;
		
		private String vid;
		private String title;
		private Integer skipStart;
		private Integer skipEnd;
		private boolean hasDanmaku;
		private String dmContentKey;
		private String circleShareKey;
		private Integer payStatus;
		private String shareImgUrl;
		private int index;
		private boolean selected;
		
		public String getVid() {
			return vid;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setSkipEnd(Integer skipEnd) {
			this.skipEnd = skipEnd;
		}
		public void setSkipStart(Integer skipStart) {
			this.skipStart = skipStart;
		}
		public void setHasDanmaku(boolean hasDanmaku) {
			this.hasDanmaku = hasDanmaku;
		}
		public void setDmContentKey(String dmContentKey) {
			this.dmContentKey = dmContentKey;
		}
		public void setCircleShareKey(String circleShareKey) {
			this.circleShareKey = circleShareKey;
		}
		public void setPayStatus(Integer payStatus) {
			this.payStatus = payStatus;
		}
		public void setShareImgUrl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
