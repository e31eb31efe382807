// Stand-in for the Tencent player UI SDK's NetworkUtils: asks the ConnectivityManager whether a network is up.
package com.tencent.qqlive.mediaplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before the episode request is sent.
 */
public class NetworkUtils {

    /**
     * True when the context's ConnectivityManager reports an active, connected network; false
     * for a null context.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
