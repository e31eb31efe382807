/*
 * A tap on an episode reopens playback from position 0 with the vid of the episode at the same
 * list position, then closes the panel through dealview.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;
import android.widget.AdapterView;

class EspiItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MediaControllerView controller;

  EspiItemClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.controller.mPlayListener != null)
      this.controller.mPlayListener.reOpen(0, this.controller.mPlayListener.getEpisodeInfo().getVideoItems().get(position).getVid(), null);
    this.controller.dealview();
  }
}
