// Stand-in for the Tencent player UI SDK's PlayerInfo: the player values the recommend request reports.
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.settings.ConfIdProvider;

/**
 * Who is asking for recommendations: the host app's package as source id, this stand-in's
 * version as player version, and the config id.
 */
public class PlayerInfo {

    public static final String PLAYER_VERSION = "1.0.0";

    /**
     * The host app's package name, or "" without an application.
     */
    public static String getSrcId() {
        Context context = TencentVideo.getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getPlayerVersion() {
        return PLAYER_VERSION;
    }

    public static String getConfigId() {
        return ConfIdProvider.getConfId();
    }
}
