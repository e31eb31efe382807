// Stand-in for the Baidu ads SDK's SplashAdListener: how a splash ad reports its end.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
