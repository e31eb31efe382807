// Stand-in for the Tencent player UI SDK's EpisodeRequest: starts an EpisodeProcess for each request.
package com.tencent.qqlive.mediaplayer.episode;

/**
 * Entry point for episode list requests.
 */
public class EpisodeRequest {

    private static final EpisodeRequest sInstance = new EpisodeRequest();

    public static EpisodeRequest getInstance() {
        return sInstance;
    }

    /**
     * Runs one EpisodeProcess; callback hears the result (at once for bad params or no network,
     * otherwise when the reply arrives on the main thread).
     */
    public void request(EpisodeRequestParams params, EpisodeRequestCallback callback) {
        new EpisodeProcess(params, callback).requestEpisode();
    }
}
