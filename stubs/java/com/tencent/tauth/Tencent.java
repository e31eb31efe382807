// Stand-in for the QQ SDK's Tencent: QQ sign-in from a Java system property, and QQ/QZone shares.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login() signs in as the account named by the system property yuki.signin.account, written
 * "openid:token" (e.g. -Dyuki.signin.account=1234567:abcdef), the same setting the Weibo
 * sign-in reads. The listener then gets a JSONObject with "ret" 0, "openid", "access_token" and
 * "expires_in" (30 days, in seconds), and getOpenId/getQQToken name that account. With the
 * property unset or empty the sign-in is cancelled (onCancel); a value without a ':' or with an
 * empty part gives onError. Shares to QQ and QZone are accepted and reported done (onComplete
 * with "ret" 0). Every answer comes on the main thread after the call returns.
 */
public class Tencent {

    public static final String ACCOUNT_PROPERTY = "yuki.signin.account";
    static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.trim().isEmpty()) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    return;
                }
                int colon = account.indexOf(':');
                String openId = colon < 0 ? "" : account.substring(0, colon).trim();
                String accessToken = colon < 0 ? "" : account.substring(colon + 1).trim();
                if (openId.isEmpty() || accessToken.isEmpty()) {
                    if (listener != null) {
                        listener.onError(new UiError(-1, ACCOUNT_PROPERTY + " must be written openid:token", account));
                    }
                    return;
                }
                token.setOpenId(openId);
                token.setAccessToken(accessToken);
                if (listener != null) {
                    try {
                        JSONObject response = new JSONObject();
                        response.put("ret", 0);
                        response.put("openid", openId);
                        response.put("access_token", accessToken);
                        response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
                        listener.onComplete(response);
                    } catch (JSONException e) {
                        listener.onError(new UiError(-1, e.getMessage(), null));
                    }
                }
            }
        });
        return 0;
    }

    /**
     * login() answers by itself, so no sign-in data comes back through an activity result.
     */
    public void handleLoginData(Intent data, IUiListener listener) {
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportShared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportShared(listener);
    }

    private void reportShared(final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
