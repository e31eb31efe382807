// Stand-in for the Baidu ads SDK's InterstitialAd: an interstitial that has no ad to show.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Never ready: each load ends with onAdFailed(NO_AD) on the main thread after the call returns,
 * and showing adds nothing to the parent.
 */
public class InterstitialAd {

    public static final String NO_AD = "no ad";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, AdSize adSize, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdForVideoApp(int width, int height) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
