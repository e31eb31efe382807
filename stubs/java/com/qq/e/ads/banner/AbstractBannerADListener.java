// Stand-in for the GDT ads SDK's AbstractBannerADListener: how a banner reports its ad.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();

    public void onADClicked() {
    }
}
