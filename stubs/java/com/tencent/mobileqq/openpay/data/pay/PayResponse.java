// Stand-in for the QQ wallet SDK's PayResponse: the QQ wallet's answer to a payment.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * retCode 0 is paid; -1 cancelled by the user, other negative codes failures. A new answer is
 * cancelled (unpaid).
 */
public class PayResponse extends BaseResponse {

    public boolean isSuccess() {
        return retCode == 0;
    }
}
