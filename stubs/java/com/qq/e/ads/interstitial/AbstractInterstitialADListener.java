// Stand-in for the GDT ads SDK's AbstractInterstitialADListener: how an interstitial reports its ad.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

    public abstract void onNoAD(int errorCode);

    public abstract void onADReceive();

    public void onADClicked() {
    }
}
