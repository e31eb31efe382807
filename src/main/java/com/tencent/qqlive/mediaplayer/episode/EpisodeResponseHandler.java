/*
 * Turns the HTTP outcome of an episode request into an EpisodeInfo and delivers it to the owning
 * EpisodeProcess's callback. On success, the body is parsed, cached in FsCache under the request's
 * vid, passed to onSuccess or onFailure by its error code, and then removed from the cache. On a
 * transport failure, an error-only EpisodeInfo goes to onFailure. Both paths skip delivery when
 * the callback is null or has been cancelled.
 */
package com.tencent.qqlive.mediaplayer.episode;

import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.http.TextResponseHandler;
import com.tencent.qqlive.mediaplayer.util.ErrorUtils;
import com.tencent.qqlive.mediaplayer.util.Logger;

import org.apache.http.Header;

class EpisodeResponseHandler extends TextResponseHandler {
	final EpisodeProcess process;
	
	EpisodeResponseHandler(EpisodeProcess process, String charset) {
		super(charset);
		this.process = process;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		Logger.log("EpisodeProcess.java", 0, 
				40, "Episode", "[episode]return = "+ responseString);
		
	    // A body that parses but carries a nonzero errCode still arrives here and is routed to
	    // onFailure below.
	    EpisodeInfo episodeInfo = new EpisodeInfo(responseString);

	    episodeInfo.setPageTitle(process.requestParams.getVid());
	    // The entry is stored before the null and cancel checks, so when either returns early it
	    // stays in FsCache; it is removed only after a callback has run.
	    FsCache.getInstance().put(process.requestParams.getVid(),episodeInfo);

	    if (process.callback == null) {
	      Logger.log("EpisodeProcess.java", 0, 
	    		  40, "Episode", "episode callback is null");
	      return;
	    }
	    Logger.log("EpisodeProcess.java", 0, 
	    		40, "Episode", "episode callback is canceled: "+ process.callback.isCancelled());
	    if (process.callback.isCancelled()) {
	      return ;
	    }

	    if (episodeInfo.getErrCode() == 0) {
	      process.callback.onSuccess(episodeInfo);
	    } else {
	      process.callback.onFailure(episodeInfo);
	    }
	    FsCache.getInstance().remove(process.requestParams.getVid());
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (process.callback == null) {
	        Logger.log("EpisodeProcess.java", 0, 
	        		40, "Episode", "episode callback is null");
	        return;
	      }
	      Logger.log("EpisodeProcess.java", 0, 
	    		  40, "Episode", "[episode] callback canceled: "+ process.callback.isCancelled());
	      if (process.callback.isCancelled()) {
	        return ;
	      }

	      Logger.log("EpisodeProcess.java", 0, 
	    		  20, "Episode", "[episode] return = "
	    				  + "statusCode" + statusCode + "; responseString "+ responseString+ "; throwable" +(throwable!=null?throwable.toString():""));

	      
	      // The code comes from the throwable alone; statusCode and the body are only logged.
	      int errCode = ErrorUtils.getErrorCode(throwable);
	      String errMsg = throwable != null ? throwable.toString() : "";

	      EpisodeInfo info = new EpisodeInfo();
	      info.setErrCode(errCode);
	      info.setErrMsg(errMsg);
	      process.callback.onFailure(info);
	}

}
