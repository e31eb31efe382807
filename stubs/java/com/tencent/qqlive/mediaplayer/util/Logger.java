// Stand-in for the Tencent player UI SDK's Logger: the episode code's log calls, sent on to LogUtil.
package com.tencent.qqlive.mediaplayer.util;

/**
 * Logging entry of the episode code and MiscUtils; lines go through LogUtil.
 */
public class Logger {

    public static void log(String fileName, int line, int level, String tag, String msg) {
        LogUtil.log(fileName, line, level, tag, msg);
    }

    public static void log(String tag, Throwable throwable) {
        LogUtil.error(tag, throwable);
    }
}
