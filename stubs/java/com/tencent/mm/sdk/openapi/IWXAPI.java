// Stand-in for the old WeChat SDK's IWXAPI: hands requests to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * True when WeChat took the request.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands WeChat's answer carried by an intent to the handler; false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
