// Stand-in for the Tencent player UI SDK's EventReporter: user-action reports, written to the log and sent nowhere.
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.util.LogUtil;

/**
 * Reports of clicks in the player UI. Nothing is sent anywhere; each report is one debug log
 * line with the event name and its key/value pairs.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    /**
     * keyValues alternate key, value, key, value ...
     */
    public static void report(String event, String... keyValues) {
        StringBuilder line = new StringBuilder(String.valueOf(event));
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
            }
        }
        LogUtil.log("", 0, 40, TAG, line.toString());
    }

    public static void reportEvent(String event, String key, String value) {
        report(event, key, value);
    }
}
