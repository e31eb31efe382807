package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class MediaControllerView$4
  implements View.OnClickListener
{
  final MediaControllerView controller;

  MediaControllerView$4(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    this.controller.resetMessage(1, 5000L);
  }
}
