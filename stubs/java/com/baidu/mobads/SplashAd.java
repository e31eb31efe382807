// Stand-in for the Baidu ads SDK's SplashAd: a splash ad that has no ad to show.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Adds nothing to the container; the listener gets onAdFailed(NO_AD) on the main thread after
 * the constructor returns.
 */
public class SplashAd {

    public static final String NO_AD = "no ad";

    public SplashAd(Context context, ViewGroup adsParent, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }
        });
    }
}
