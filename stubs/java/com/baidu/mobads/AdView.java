// Stand-in for the Baidu ads SDK's AdView: a banner that has no ad to show.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * A plain, empty view. The ad it asks for on creation never comes: once the main thread runs
 * again, the listener set by then gets onAdFailed(NO_AD).
 */
public class AdView extends RelativeLayout {

    public static final String NO_AD = "no ad";

    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
