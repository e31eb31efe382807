/*
 * Touching a side panel calls resetMessage with message 8 and 5000 ms; message 8 makes the handler
 * close panels through dealview.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class PanelClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  PanelClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    this.controller.resetMessage(8, 5000L);
  }
}
