// Stand-in for the Tencent player UI SDK's LiveInfoManager: fetches a live channel's programmes and turns them into an episode list.
package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.http.AsyncHttpClient;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.TextResponseHandler;
import com.tencent.qqlive.mediaplayer.report.ExceptionCodeMapper;

import org.apache.http.Header;

import java.util.List;

/**
 * Shared manager of live programme lists. requestLiveInfo GETs LIVE_INFO_URL with the vid and
 * page and tells the one registered listener the result on the main thread.
 */
public class LiveInfoManager {

    public static final String LIVE_INFO_URL = "http://sdkinfo.example/getliveinfo";

    /**
     * Hears the result of requestLiveInfo.
     */
    public interface LiveInfoListener {
        void onSuccess(LiveInfo info);

        void onFailure(int ret, String msg);
    }

    private static final LiveInfoManager sInstance = new LiveInfoManager();

    private final AsyncHttpClient mClient = new AsyncHttpClient();
    private LiveInfoListener mListener;

    public static LiveInfoManager getInstance() {
        return sInstance;
    }

    /**
     * Replaces the listener of earlier callers.
     */
    public synchronized void setLiveInfoListener(LiveInfoListener listener) {
        mListener = listener;
    }

    /**
     * userInfo is accepted for the caller's sake and not sent.
     */
    public void requestLiveInfo(TVK_UserInfo userInfo, String vid, String page) {
        RequestParams params = new RequestParams();
        params.put("vid", vid);
        params.put("page", page);
        params.put("otype", "json");
        mClient.get(LIVE_INFO_URL, params, new TextResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LiveInfo info = new LiveInfo(responseString);
                LiveInfoListener listener = getListener();
                if (listener == null) {
                    return;
                }
                if (info.getErrCode() == 0) {
                    listener.onSuccess(info);
                } else {
                    listener.onFailure(info.getErrCode(), info.getErrMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LiveInfoListener listener = getListener();
                if (listener != null) {
                    listener.onFailure(ExceptionCodeMapper.getErrorCode(throwable),
                            throwable != null ? throwable.toString() : "");
                }
            }
        });
    }

    /**
     * The programmes as episode items, numbered from 1 in list order, none selected.
     */
    public EpisodeInfo toEpisodeInfo(LiveInfo info) {
        EpisodeInfo episodeInfo = new EpisodeInfo();
        if (info == null) {
            return episodeInfo;
        }
        List<LiveInfo.Program> programs = info.getPrograms();
        for (int i = 0; i < programs.size(); i++) {
            EpisodeInfo.VideoDataItem item = new EpisodeInfo.VideoDataItem();
            item.setVid(programs.get(i).getVid());
            item.setTitle(programs.get(i).getTitle());
            item.setIndex(i + 1);
            item.setSelected(false);
            episodeInfo.addVideoItem(item);
        }
        return episodeInfo;
    }

    private synchronized LiveInfoListener getListener() {
        return mListener;
    }
}
