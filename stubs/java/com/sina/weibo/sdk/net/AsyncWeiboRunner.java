// Stand-in for the Weibo SDK's AsyncWeiboRunner: accepts Weibo API requests (posts, follows).
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * No request leaves the device. A request that carries an "access_token" is accepted: the
 * listener's onComplete gets a JSON object echoing its text values (the token left out) and,
 * for a picture, "pic" with the bitmap's size. Without a token it gets onWeiboException. The
 * answer comes on the main thread after requestAsync returns.
 */
public class AsyncWeiboRunner {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                Object token = params == null ? null : params.get("access_token");
                if (!(token instanceof String) || TextUtils.isEmpty((String) token)) {
                    listener.onWeiboException(new WeiboException("no access_token for " + url));
                    return;
                }
                try {
                    listener.onComplete(echo(params).toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }

    private static JSONObject echo(WeiboParameters params) throws JSONException {
        JSONObject response = new JSONObject();
        for (Map.Entry<String, Object> entry : params.getValues().entrySet()) {
            if ("access_token".equals(entry.getKey())) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) value;
                response.put(entry.getKey(), bitmap.getWidth() + "x" + bitmap.getHeight());
            } else {
                response.put(entry.getKey(), value);
            }
        }
        return response;
    }
}
