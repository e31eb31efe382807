// Stand-in for the Weibo SDK's WeiboAuthListener: how a sign-in reports its end.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * onComplete gets a Bundle with "uid", "access_token" and "expires_in" (seconds), which
 * Oauth2AccessToken.parseAccessToken reads.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
