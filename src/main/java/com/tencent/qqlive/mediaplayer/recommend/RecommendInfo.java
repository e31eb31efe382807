/*
 * Holds the result of one recommendation request: a return code, a message, the first tab's rtype
 * and total size, and the recommended covers. The string constructor decodes and parses a raw
 * response. The no-arg constructor gives an empty result that callers fill through setRetCode and
 * setMsg for local failures. RecommendProcess and RecommendResponseHandler keep instances in
 * FsCache and pass them to RecommendCallback.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.report.ExceptionCodeMapper;
import com.tencent.qqlive.mediaplayer.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendInfo implements Serializable {

	private static final long serialVersionUID = 3969127751983075063L;

	public RecommendInfo() {
		coverItems = new ArrayList<CoverItem>();
	}

	public RecommendInfo(String recommendStr) {
		coverItems = new ArrayList<CoverItem>();
		parseJson(recommendStr);
	}

	/**
	 * One recommended cover; parseJson fills every field but flag, which stays false until setFlag
	 * is called.
	 */
	public static class CoverItem implements Serializable {

		private static final long serialVersionUID = 6444997356702399328L;
		private String coverId;
		private String vid;
		private String picUrl;
		private String playUrl;
		private long timeLong;
		private String title;
		private long vv;
		private String algInfo;
		private boolean flag = false;

		
		
		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public void setCoverId(String coverId) {
			this.coverId = coverId;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getVid() {
			return vid;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		public void setTimeLong(long timeLong) {
			this.timeLong = timeLong;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setVv(long vv) {
			this.vv = vv;
		}

		public void setAlgInfo(String algInfo) {
			this.algInfo = algInfo;
		}

		public String getAlgInfo() {
			return algInfo;
		}

	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * Set by RecommendResponseHandler to the request id; parseJson leaves it null.
	 */
	private String requestId;
	private int retCode;
	private String msg;
	private String rtype;
	private int totalSize;
	private ArrayList<CoverItem> coverItems;

	/**
	 * Fills the fields from a raw response and never throws: every failure ends up in retCode and
	 * msg.
	 */
	private void parseJson(String recommendStr) {
		// Null or empty input gets the same code RecommendProcess uses for illegal parameters, and
		// no items are added.
		if (TextUtils.isEmpty(recommendStr)) {
			retCode = -10007;// 请求结果数据为空
			msg = "recommend, parseJson, argument str is empty";
			return;
		}
		try {
			// A decode or JSON parse error lands in the catch below.
			String retStr = HttpUtil.decode(recommendStr);
			JSONObject json = new JSONObject(retStr);
			retCode = json.getInt("ret");
			if (retCode == 0) {
				retCode = 0;
				// Only the first tablist entry is read; a missing or empty tablist throws and is
				// mapped to an error code.
				totalSize = json.getJSONArray("tablist").getJSONObject(0)
						.optInt("total_size");
				rtype = json.getJSONArray("tablist").getJSONObject(0)
						.optString("rtype");
				JSONArray array = json.getJSONArray("tablist").getJSONObject(0)
						.getJSONArray("cover_info");

				if (array != null) {
					for (int i = 0; i < array.length(); ++i) {
						CoverItem item = new CoverItem();
						// id, timelong, vv and alginfo are optional, but pic2url, playurl, title
						// and vid are required. If the third cover lacks title, the first two
						// covers stay in coverItems and retCode becomes the mapped exception code.
						item.setCoverId(array.getJSONObject(i).optString("id"));
						item.setPicUrl(array.getJSONObject(i).getString(
								"pic2url"));
						item.setPlayUrl(array.getJSONObject(i).getString("playurl"));
						item.setTimeLong(array.getJSONObject(i).optLong("timelong"));
						item.setTitle(array.getJSONObject(i).getString("title"));
						item.setVid(array.getJSONObject(i).getString("vid"));
						item.setVv(array.getJSONObject(i).optLong("vv"));
						item.setAlgInfo(array.getJSONObject(i).optString("alginfo"));
						addCoverItem(item);
					}
				}
			} else {
				// A nonzero ret also needs a msg field; without one the catch overwrites retCode
				// with the exception code.
				retCode = json.getInt("ret");
				msg = json.getString("msg");
			}

		} catch (Exception e) {
			retCode = ExceptionCodeMapper.getErrorCode(e);
			msg = e.toString();
		}

		return;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRtype() {
		return rtype;
	}

	public void addCoverItem(CoverItem item) {
		coverItems.add(item);
	}

	/**
	 * Returns the live list, so a caller's changes show in this object.
	 */
	public ArrayList<CoverItem> getCoverItems() {
		return coverItems;
	}

}
