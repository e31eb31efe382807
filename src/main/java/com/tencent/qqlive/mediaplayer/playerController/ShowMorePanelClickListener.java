/*
 * Click listener with an empty body; a view given it takes clicks and does nothing.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class ShowMorePanelClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  ShowMorePanelClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
  }
}
