// Stand-in for the Tencent player UI SDK's ExceptionCodeMapper: turns a failure into the negative error code the callers store.
package com.tencent.qqlive.mediaplayer.report;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps a failure to an error code: -10000 none given, -10002 unknown host, -10003 timeout,
 * -10004 connection refused, -10005 other I/O (including an HTTP error status), -10006 bad JSON,
 * -10001 anything else. (-10007 and -10011 are the callers' own codes for bad input and no
 * network.)
 */
public class ExceptionCodeMapper {

    public static int getErrorCode(Throwable throwable) {
        if (throwable == null) {
            return -10000;
        } else if (throwable instanceof UnknownHostException) {
            return -10002;
        } else if (throwable instanceof SocketTimeoutException) {
            return -10003;
        } else if (throwable instanceof ConnectException) {
            return -10004;
        } else if (throwable instanceof IOException) {
            return -10005;
        } else if (throwable instanceof JSONException) {
            return -10006;
        }
        return -10001;
    }
}
