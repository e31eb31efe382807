// Stand-in for the Tencent player UI SDK's DigitalClock: the time of day in the player's title bar.
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A TextView showing the time as HH:mm, brought up to date each minute while it is attached to a
 * window.
 */
public class DigitalClock extends TextView {

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now)));
            postDelayed(this, 60000 - now % 60000);
        }
    };

    public DigitalClock(Context context) {
        super(context);
        setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }
}
