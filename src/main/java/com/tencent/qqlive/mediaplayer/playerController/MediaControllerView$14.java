package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class MediaControllerView$14
  implements View.OnClickListener
{
  final MediaControllerView controller;

  MediaControllerView$14(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    this.controller.resetMessage(8, 5000L);
  }
}
