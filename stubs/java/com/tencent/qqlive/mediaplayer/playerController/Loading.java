// Stand-in for the Tencent player UI SDK's Loading: the buffering indicator over the video.
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress wheel in the middle of the player; start shows it, stop hides it.
 */
public class Loading extends FrameLayout {

    private final ProgressBar mProgress;

    public Loading(Context context) {
        super(context);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void start() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void stop() {
        mProgress.setVisibility(View.GONE);
    }
}
