/*
 * Full-screen button: asks the play listener to go full screen and sets mIsfullScreen, both only
 * when a listener exists.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class FullScreenClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  FullScreenClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    if (this.controller.mPlayListener != null)
    {
      this.controller.mPlayListener.fullScreenOnClick();
      this.controller.mIsfullScreen = true;
    }
  }
}
