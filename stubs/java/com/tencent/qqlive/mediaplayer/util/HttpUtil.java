// Stand-in for the Tencent player UI SDK's HttpUtil: GET requests through AsyncHttpClient and unwrapping of JSONP replies.
package com.tencent.qqlive.mediaplayer.util;

import com.tencent.qqlive.mediaplayer.http.AsyncHttpClient;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;

/**
 * HTTP helpers of the recommend code.
 */
public class HttpUtil {

    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    /**
     * Sends a GET of url with params in the background; the reply reaches handler on the main
     * thread.
     */
    public static void get(String url, RequestParams params, ResponseHandler handler) {
        sClient.get(url, params, handler);
    }

    /**
     * A reply wrapped as a script call (name={...}; or name({...})) comes back as the JSON object
     * inside it; a reply that is already an object, or has none, comes back as it is.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return trimmed;
        }
        int start = trimmed.indexOf('{');
        int end = trimmed.lastIndexOf('}');
        if (start < 0 || end < start) {
            return trimmed;
        }
        return trimmed.substring(start, end + 1);
    }
}
