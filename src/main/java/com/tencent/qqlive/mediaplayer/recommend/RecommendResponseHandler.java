/*
 * Handles the HTTP response for a RecommendProcess. On success it parses the text into a
 * RecommendInfo and caches it under the request id, and also as the default entry when ret is 0.
 * With a callback it delivers the result unless cancelled and drops the per-id entry; without one
 * it keeps the entry for a later execute. On failure nothing is cached, and a failure result is
 * built from the throwable.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.http.TextResponseHandler;
import com.tencent.qqlive.mediaplayer.util.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.util.LogUtil;

import org.apache.http.Header;

class RecommendResponseHandler extends TextResponseHandler {
	final RecommendProcess process;

	RecommendResponseHandler(RecommendProcess process, String charset) {
		super(charset);
		this.process = process;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		LogUtil.log2("RecommendProcess.java", 679, 40, "Recommend", "[recommend]return = " + responseString);

		RecommendInfo recommendInfo = new RecommendInfo(responseString);
		recommendInfo.setRequestId(process.requestParas.getId());
		// Stored even when parsing failed, so a later execute with a callback delivers that
		// failure through onFailure.
		FsCache.getInstance().put(process.requestParas.getId(), recommendInfo);

		if (recommendInfo.getRetCode() == 0) {
			FsCache.getInstance().put("default_recommend_cache",
					recommendInfo);
		}

		if (process.callback == null) {
			LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend", "recommend callback is null");
		} else {
			LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend", "recommend callback canceled: "
					+ process.callback.isCancelled());
			if (!process.callback.isCancelled()) {
				if (recommendInfo.getRetCode() == 0)
					process.callback.onSuccess(recommendInfo);
				else
					process.callback.onFailure(recommendInfo);
			}
			// Removed even when cancelled, so a cancelled result is not served from the cache
			// later.
			FsCache.getInstance().remove(process.requestParas.getId());
			return;
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		
		if (process.callback == null){
			LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend", "recommend callback is null");
		}else {
			LogUtil.log2("RecommendProcess.java", 0, 40, "Recommend", "[recommend] callback canceled: "
					+ process.callback.isCancelled());
			if (!process.callback.isCancelled()) {
				LogUtil.log2("RecommendProcess.java", 679, 20, "Recommend", "[recommend] return = "
						+ "statusCode" + statusCode + "; responseString "
						+ responseString + "; throwable"
						+ (throwable != null ? throwable.toString() : ""));

				// The return code comes from ErrorCodeUtil, and the message is empty when
				// throwable is null.
				int retCode = ErrorCodeUtil.getErrorCode(throwable);
				String errMsg = throwable != null ? throwable.toString() : "";
				RecommendInfo recommendInfo = new RecommendInfo();
				recommendInfo.setRetCode(retCode);
				recommendInfo.setMsg(errMsg);
				process.callback.onFailure(recommendInfo);
			}
		}
	}

}
