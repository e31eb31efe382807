/*
 * Runs one recommendation request for a video id and routes the result to a RecommendCallback.
 * execute validates the parameters. Without a callback it fires an HTTP GET and the handler leaves
 * the result in FsCache. With a callback it serves a result left there earlier, fetches from the
 * network, or falls back to the last good response when offline. buildParams assembles the query,
 * and httpHandler stores and delivers the response.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.util.HttpUtil;
import com.tencent.qqlive.mediaplayer.util.LogUtil;
import com.tencent.qqlive.mediaplayer.util.NetworkUtil;

public class RecommendProcess {
	RecommendRequestParas requestParas;
	RecommendCallback callback;

	public RecommendProcess(RecommendRequestParas requestParas,
			RecommendCallback callback) {
		super();
		this.requestParas = requestParas;
		this.callback = callback;
	}

	/**
	 * Holds a back-reference to this process, so the handler reads requestParas and callback when
	 * the response arrives.
	 */
	private ResponseHandler httpHandler = new RecommendResponseHandler(this, "UTF-8");

	public void execute() {
		boolean check = false;

		if (requestParas == null) {
			LogUtil.log2("RecommendProcess.java", 522, 10, "Recommend",
					"[recommend] RecommendRequestParas is null");
		} else if (TextUtils.isEmpty(requestParas.getId())) {
			LogUtil.log2("RecommendProcess.java", 522, 10, "Recommend",
					"[recommend] RecommendRequestParas's id is empty");
		} else {
			check = true;
		}
		// Invalid parameters fail synchronously; without a callback they are only logged.
		if (!check) {
			if (callback != null) {
				RecommendInfo recommendInfo = new RecommendInfo();
				recommendInfo.setRetCode(-10007);
				recommendInfo.setMsg("recommendRequestParas is illegal");
				callback.onFailure(recommendInfo);
			}
			return;
		}

		// No callback means prefetch: RecommendResponseHandler keeps the parsed result cached
		// under the id until a later execute with a callback picks it up.
		if (callback == null) {
			LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend", "[recommend] getRequestUrl = "
					+ "http://like.video.example/fcgi-bin/like");
			// buildParams runs again for the request and its random entry differs on each call, so
			// the logged query is not exactly the one sent.
			LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend", "[recommend] getQueryParams = "
					+ buildParams());
			HttpUtil.get("http://like.video.example/fcgi-bin/like", buildParams(),
					httpHandler);
		} else {
			RecommendInfo recommendInfo = (RecommendInfo) FsCache.getInstance()
					.getDataObj(requestParas.getId());
			if (recommendInfo == null) {
				if (NetworkUtil
						.isNetworkAvailable(TencentVideo.getApplicationContext())) {
					LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend",
							"[recommend] getRequestUrl = "
									+ "http://like.video.example/fcgi-bin/like");
					LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend",
							"[recommend] getQueryParams = " + buildParams());
					HttpUtil.get("http://like.video.example/fcgi-bin/like", buildParams(),
							httpHandler);
				} else {
					// network is not available, check default recommend cache
					recommendInfo = (RecommendInfo) FsCache.getInstance()
							.getDataObj("default_recommend_cache");
					if (recommendInfo != null) {
						callback.onSuccess(recommendInfo);
					} else {
						recommendInfo = new RecommendInfo();
						recommendInfo.setRetCode(-10011);
						recommendInfo.setMsg("network is uncavailable");
						callback.onFailure(recommendInfo);
					}
				}
			} else {
				// A cached result is delivered without checking isCancelled, then removed so it is
				// used only once.
				if (recommendInfo.getRetCode() == 0) {
					callback.onSuccess(recommendInfo);
				} else {
					callback.onFailure(recommendInfo);
				}
				FsCache.getInstance().remove(requestParas.getId());
			}
		}
	}

	/**
	 * Starts from the caller's extra params, then adds id, size, uin and definition from
	 * requestParas plus player and app identifiers; the random entry changes on every call.
	 */
	private RequestParams buildParams() {
		RequestParams param = new RequestParams(requestParas.getParams());
		param.put("id", requestParas.getId());
		param.put("msgtype", 171);
		param.put("tablist", 9);
		param.put("playright", 8);
		param.put("uin", requestParas.getUin());
		param.put("size", requestParas.getSize());
		param.put("otype", "json");
		param.put("mta",
				NetworkUtil
						.getMtaId(TencentVideo.getApplicationContext()));
		param.put("defn", requestParas.getDefinition());
		param.put("srcid", PlayerInfo.getSrcId());
		param.put("guid", TencentVideo.getStaGuid());
		param.put("playerver", PlayerInfo.getPlayerVersion());
		param.put("playerchannelid", PlayerInfo.getSrcId());
		param.put("thirdappver",
				NetworkUtil.getAppVersion(TencentVideo
						.getApplicationContext(),
						TencentVideo.getApplicationContext().getPackageName()));
		param.put("random", Math.random());
		param.put("configid", PlayerInfo.getConfigId());
		return param;
	}
}
