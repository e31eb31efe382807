// Stand-in for Tencent's TVK player API's TVK_PlayerVideoView: a plain view the player would draw on.
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The stand-in player draws nothing, so the view stays empty.
 */
public class TVK_PlayerVideoView extends SurfaceView {

    public TVK_PlayerVideoView(Context context) {
        super(context);
    }

    public TVK_PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVK_PlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called when the screen comes back; there is no drawing to resume.
     */
    public void OnResume() {
    }
}
