// Stand-in for the Weibo SDK's BaseResponse: Weibo's answer to a request.
package com.sina.weibo.sdk.api.share;

/**
 * errCode 0 is done, 1 cancelled, 2 failed.
 */
public class BaseResponse {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
    public String transaction;
}
