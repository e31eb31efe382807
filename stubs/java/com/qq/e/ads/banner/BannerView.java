// Stand-in for the GDT ads SDK's BannerView: a banner that has no ad to show.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A plain, empty view. Each loadAD ends with onNoAD(NO_AD) on the main thread after the call
 * returns; no refresh follows.
 */
public class BannerView extends FrameLayout {

    public static final int NO_AD = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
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
}
