/*
 * Back button of the player controls: in portrait orientation it reports a back click to the play
 * listener; otherwise it asks the listener to leave full screen.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

class BackClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  BackClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    if (Utils.getScreenOrientation(this.controller.mContext) == Configuration.ORIENTATION_PORTRAIT)
    {
      if (this.controller.mPlayListener != null)
        this.controller.mPlayListener.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK);
    }
    else if (this.controller.mPlayListener != null)
    {
      // Cleared before exitFullScreen is called, and only when a listener exists to act on the
      // change.
      this.controller.mIsfullScreen = false;
      this.controller.mPlayListener.exitFullScreen();
    }
  }
}
