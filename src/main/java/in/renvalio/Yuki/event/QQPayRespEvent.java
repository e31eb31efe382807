/*
 * Holds one PayResponse, null until setBaseResp stores it, and the getter returns it unchanged.
 */
package in.renvalio.Yuki.event;

import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayRespEvent {
    PayResponse baseResp;

    public PayResponse getBaseResp() {
        return baseResp;
    }

    public void setBaseResp(PayResponse baseResp) {
        this.baseResp = baseResp;
    }
}
