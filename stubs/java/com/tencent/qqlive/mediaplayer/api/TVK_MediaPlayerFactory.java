// Stand-in for Tencent's TVK player API's TVK_MediaPlayerFactory: makes the clock-kept player.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

/**
 * The player made here plays nothing and keeps time with a clock, with its controls in the given
 * view; see ClockMediaPlayer.
 */
public class TVK_MediaPlayerFactory {

    public static TVK_IMediaPlayer createMediaPlayer(Context context, TVK_PlayerVideoView videoView) {
        return new ClockMediaPlayer(videoView);
    }
}
