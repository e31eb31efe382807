// Stand-in for the Tencent player UI SDK's DataUtils: the episode code's request and reply unwrapping, on HttpUtil.
package com.tencent.qqlive.mediaplayer.util;

import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;

/**
 * Request and reply helpers of the episode code.
 */
public class DataUtils {

    public static void request(String url, RequestParams params, ResponseHandler handler) {
        HttpUtil.get(url, params, handler);
    }

    public static String decode(String text) {
        return HttpUtil.decode(text);
    }
}
