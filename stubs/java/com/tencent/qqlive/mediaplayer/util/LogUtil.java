// Stand-in for the Tencent player UI SDK's LogUtil: writes the player package's log lines to android.util.Log.
package com.tencent.qqlive.mediaplayer.util;

import android.util.Log;

/**
 * Player package logging on top of android.util.Log. The numeric level of the callers maps to
 * a priority: up to 10 error, up to 20 warning, up to 30 info, up to 40 debug, above that verbose.
 */
public class LogUtil {

    static int priorityOf(int level) {
        if (level <= 10) {
            return Log.ERROR;
        } else if (level <= 20) {
            return Log.WARN;
        } else if (level <= 30) {
            return Log.INFO;
        } else if (level <= 40) {
            return Log.DEBUG;
        }
        return Log.VERBOSE;
    }

    /**
     * Logs msg under tag, prefixed with the calling file's name when one is given. With args,
     * msg is a String.format pattern.
     */
    public static void log(String fileName, int line, int level, String tag, String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0 && msg != null) {
            text = String.format(msg, args);
        }
        if (fileName != null && fileName.length() > 0) {
            text = "[" + fileName + "] " + text;
        }
        Log.println(priorityOf(level), tag, String.valueOf(text));
    }

    public static void log2(String fileName, int line, int level, String tag, String msg) {
        log(fileName, line, level, tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
