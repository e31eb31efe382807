// Stand-in for the GDT ads SDK's SplashADListener: how a splash ad reports its end.
package com.qq.e.ads.splash;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();
}
