// Stand-in for Tencent's TVK player API's TVK_PlayerVideoView: the view the player draws in.
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The stand-in player draws no picture; the view holds the player's controls, which the player
 * attaches to it.
 */
public class TVK_PlayerVideoView extends FrameLayout {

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
