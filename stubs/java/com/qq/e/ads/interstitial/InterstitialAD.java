// Stand-in for the GDT ads SDK's InterstitialAD: an interstitial that has no ad to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Each loadAD ends with onNoAD(NO_AD) on the main thread after the call returns, so there is no
 * popup to show or close.
 */
public class InterstitialAD {

    public static final int NO_AD = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    public void showAsPopupWindow() {
    }

    public void closePopupWindow() {
    }
}
