// Stand-in for Vitamio's Log utility: writes to the platform log.
package io.vov.vitamio.utils;

public class Log {

    /**
     * Logs the message's text at debug level.
     */
    public static int d(String tag, Object msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }
}
