/*
 * Touching the top bar calls resetMessage with message 1 and 5000 ms; message 1 is the one the
 * handler answers by hiding the controls.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class TopBarClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  TopBarClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    this.controller.resetMessage(1, 5000L);
  }
}
