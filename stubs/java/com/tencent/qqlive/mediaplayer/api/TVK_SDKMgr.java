// Stand-in for Tencent's TVK player API's TVK_SDKMgr: the player library's setup and its log.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

/**
 * initSdk only keeps the app key: the stand-in player needs nothing set up. The stand-in player
 * writes its log lines (what it opens, stops and completes) to the log listener, at level i.
 */
public class TVK_SDKMgr {

    private static String appKey;
    private static OnLogListener logListener;

    public interface OnLogListener {
        int v(String tag, String msg);

        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);
    }

    public static void initSdk(Context context, String appKey, String extra) {
        TVK_SDKMgr.appKey = appKey;
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }

    static void log(String msg) {
        OnLogListener listener = logListener;
        if (listener != null) {
            listener.i("TVK_SDKMgr", msg);
        }
    }
}
