// Stand-in for the old WeChat SDK's BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

/**
 * errCode 0 is done; -1 a general error, -2 cancelled by the user, -3 not sent, -4 denied,
 * -5 unsupported. Abstract as each kind of request has its own answer: a test that needs one
 * writes {@code new BaseResp() {}} and sets errCode.
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
}
