// Stand-in for the Tencent player UI SDK's RecommendRequest: starts a RecommendProcess for each request.
package com.tencent.qqlive.mediaplayer.recommend;

/**
 * Entry point for recommendation requests.
 */
public class RecommendRequest {

    private static final RecommendRequest sInstance = new RecommendRequest();

    public static RecommendRequest getInstance() {
        return sInstance;
    }

    /**
     * Runs one RecommendProcess; callback hears the result from the cache at once or from the
     * network reply on the main thread.
     */
    public void request(RecommendRequestParas paras, RecommendCallback callback) {
        new RecommendProcess(paras, callback).execute();
    }
}
