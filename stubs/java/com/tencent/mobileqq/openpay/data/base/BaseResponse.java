// Stand-in for the QQ wallet SDK's BaseResponse: the QQ wallet's answer to a request.
package com.tencent.mobileqq.openpay.data.base;

/**
 * retCode 0 is done; -1 cancelled by the user, other negative codes failures.
 */
public abstract class BaseResponse {

    public int retCode = -1;
    public String retMsg;
}
