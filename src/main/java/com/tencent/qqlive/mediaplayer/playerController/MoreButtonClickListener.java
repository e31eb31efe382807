/*
 * More button: unless the video is idle, hides the controls and opens the more panel through
 * showMore.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class MoreButtonClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  MoreButtonClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    if (this.controller.mVideoState != MediaControllerView.VideoState.PLAY_IDLE)
    {
      this.controller.hideController();
      this.controller.showMore();
    }
  }
}
