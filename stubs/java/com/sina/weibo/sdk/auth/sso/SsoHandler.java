// Stand-in for the Weibo SDK's SsoHandler: a sign-in that answers from a Java system property.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * authorize() signs in as the account named by the system property yuki.signin.account, written
 * "uid:token" (e.g. -Dyuki.signin.account=1234567:abcdef). The listener then gets onComplete
 * with "uid", "access_token" and "expires_in" (30 days, in seconds). With the property unset or
 * empty the sign-in is cancelled (onCancel); a value without a ':' or with an empty uid or token
 * gives onWeiboException. Every answer comes on the main thread, after authorize returns.
 */
public class SsoHandler {

    public static final String ACCOUNT_PROPERTY = "yuki.signin.account";
    static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

    private final Activity activity;
    private final AuthInfo authInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (account == null || account.trim().isEmpty()) {
                    listener.onCancel();
                    return;
                }
                int colon = account.indexOf(':');
                String uid = colon < 0 ? "" : account.substring(0, colon).trim();
                String token = colon < 0 ? "" : account.substring(colon + 1).trim();
                if (uid.isEmpty() || token.isEmpty()) {
                    listener.onWeiboException(new WeiboException(ACCOUNT_PROPERTY
                            + " must be written uid:token"));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token);
                values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
                listener.onComplete(values);
            }
        });
    }

    /**
     * authorize() answers by itself, so no result comes back through an activity result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
