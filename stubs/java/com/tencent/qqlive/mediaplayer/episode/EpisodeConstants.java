// Stand-in for the Tencent player UI SDK's EpisodeConstants: the cover id that marks a live video.
package com.tencent.qqlive.mediaplayer.episode;

/**
 * Constants of the episode code.
 */
public class EpisodeConstants {

    /**
     * The cid a live video carries; its episode list comes from the live list cache.
     */
    public static final String LIVE_KEY = "live";
}
