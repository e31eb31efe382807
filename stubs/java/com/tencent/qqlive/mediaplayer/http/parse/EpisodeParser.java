// Stand-in for the Tencent player UI SDK's EpisodeParser: reads an episode reply into an EpisodeInfo.
package com.tencent.qqlive.mediaplayer.http.parse;

import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;

/**
 * Parses episode replies (the JSON format EpisodeInfo reads).
 */
public class EpisodeParser {

    private static final EpisodeParser sInstance = new EpisodeParser();

    public static EpisodeParser getInstance() {
        return sInstance;
    }

    /**
     * Never throws; a bad reply gives an EpisodeInfo with a nonzero getErrCode.
     */
    public EpisodeInfo parse(String text) {
        return new EpisodeInfo(text);
    }
}
