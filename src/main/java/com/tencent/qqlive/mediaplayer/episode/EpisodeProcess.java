/*
 * Starts one episode-list request. requestEpisode checks the parameters and the network, then
 * hands the query to DataUtils.request with an EpisodeResponseHandler, which later reads this
 * object's callback and requestParams to report the result. Invalid parameters and an unavailable
 * network are reported synchronously through onFailure. With a null callback, nothing is sent.
 */
package com.tencent.qqlive.mediaplayer.episode;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;
import com.tencent.qqlive.mediaplayer.util.DataUtils;
import com.tencent.qqlive.mediaplayer.util.Logger;
import com.tencent.qqlive.mediaplayer.util.NetworkUtils;

/**
 * 选集处理类
 */
public class EpisodeProcess {

	EpisodeCallback callback;
	EpisodeRequestParams requestParams;
	/**
	 * Built in the field initializer with this instance, so the handler shares the same callback
	 * and request parameters and reads those package-visible fields directly.
	 */
	private ResponseHandler responseHandler = new EpisodeResponseHandler(this, "UTF-8");

	public EpisodeProcess(EpisodeRequestParams episodeRequestParas, EpisodeCallback episodeCallback) {
		requestParams = episodeRequestParas;
		callback = episodeCallback;
	}

	public void requestEpisode() {
		// Cleared when requestParams is null or has an empty vid; either case fails with -10007
		// before any network check.
		boolean filterFlag = true;
		if (requestParams == null) {
			Logger.log("EpisodeProcess.java", 0, 
					10, "Episode", "[episode] EpisodeRequestParas is null");
			filterFlag = false;
		} else {

			if (TextUtils.isEmpty(requestParams.getVid())) {

				Logger.log("EpisodeProcess.java", 0, 
						10, "Episode", "[episode] EpisodeRequestParas's vid is empty");
				filterFlag = false;
			}

		}

		if (filterFlag == false) {
			if (callback != null) {
				EpisodeInfo info = new EpisodeInfo();
				info.setErrCode(-10007);
				info.setErrMsg("episodeRequestParas is illegal");
				callback.onFailure(info);
			}
			return;
		}

		// Without a callback no request is made, and only a log line is written.
		if (callback != null) {
			if (NetworkUtils.isNetworkAvailable(TencentVideo.getApplicationContext())) {
				String url =  "http://sdkinfo.example/getfullscreen";
				Logger.log("EpisodeProcess.java", 0, 
						40, "Episode", "[episode] getRequestUrl = " + url);
				
				 Logger.log("EpisodeProcess.java", 0, 
						 40, "Episode", "[episode] getQueryParams = " + buildQueryParams());
		        DataUtils.request("http://sdkinfo.example/getfullscreen", buildQueryParams(), 
		        		responseHandler);
			} else {
				EpisodeInfo info = new EpisodeInfo();
				info.setErrCode(-10011);
				info.setErrMsg("network is uncavailable");
				callback.onFailure(info);
			}
		}else{
			
			Logger.log("EpisodeProcess.java", 0, 
					40, "Episode", "[episode] mEpisodeCallBack is null ");
		}
	}

	/**
	 * build Query Params
	 */
	private RequestParams buildQueryParams() {

		// dataSelector is the selector list joined with "+", so [1, 3] becomes "1+3"; a null or
		// empty list sends an empty string.
		RequestParams rqParams = new RequestParams();
		rqParams.put("vid", requestParams.getVid());
		rqParams.put("dataSelector", requestParams.getDataSelectors());
		rqParams.put("cid", requestParams.getCid());
		rqParams.put("lid", requestParams.getLid());
		rqParams.put("pid", requestParams.getPid());

		return rqParams;
	}
}
