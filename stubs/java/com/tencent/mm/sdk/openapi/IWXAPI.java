// Stand-in for the old WeChat SDK's IWXAPI: hands requests to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * True when WeChat took the request.
     */
    boolean sendReq(BaseReq req);
}
