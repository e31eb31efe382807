/*
 * Serializable holder for one NativeAD and two ThirdPartyAD settings, each under its own getter
 * and setter; it stores whatever instances are set and adds no logic or defaults.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADSetting implements Serializable {
    private NativeAD local;
    private ThirdPartyAD baidu;
    private ThirdPartyAD tencent;

    public NativeAD getLocal() {
        return local;
    }

    public void setLocal(NativeAD local) {
        this.local = local;
    }

    public ThirdPartyAD getBaidu() {
        return baidu;
    }

    public void setBaidu(ThirdPartyAD baidu) {
        this.baidu = baidu;
    }

    public ThirdPartyAD getTencent() {
        return tencent;
    }

    public void setTencent(ThirdPartyAD tencent) {
        this.tencent = tencent;
    }
}
