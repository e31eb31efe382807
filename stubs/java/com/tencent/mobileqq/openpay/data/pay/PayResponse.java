// Stand-in for the QQ wallet SDK's PayResponse: the QQ wallet's answer to a payment.
package com.tencent.mobileqq.openpay.data.pay;

/**
 * retCode 0 is paid; -1 cancelled by the user, other negative codes failures. A new answer is
 * cancelled (unpaid) until a test sets retCode.
 */
public class PayResponse {

    public int retCode = -1;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
