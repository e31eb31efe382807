/*
 * Holds one BaseResp, null until setBaseResp stores it; the getter returns it unchanged.
 */
package in.renvalio.Yuki.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayRespEvent {
    BaseResp baseResp;

    public BaseResp getBaseResp() {
        return baseResp;
    }

    public void setBaseResp(BaseResp baseResp) {
        this.baseResp = baseResp;
    }
}
