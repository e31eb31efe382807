/*
 * A tap on a definition entry marks it as chosen in the list, reopens the video at the current
 * position in that definition, and closes the panel through dealview.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;

class DefnItemClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  DefnItemClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    // Needs a listener, video info and a definition list; the tapped view's id is the key into
    // mDefnInfoUIs.
    if ((this.controller.mPlayListener != null) && (this.controller.mPlayListener.getVideoInfoUI() != null) && (this.controller.mPlayListener.getVideoInfoUI().getmDefnList() != null))
      this.controller.upDateDefn(this.controller.mPlayListener.getVideoInfoUI().getmDefnList(), this.controller.mDefnInfoUIs.get(view.getId()).getmDefn());
    if (this.controller.mPlayListener != null)
    {
      this.controller.mIsChangeDefn = true;
      // The position is truncated to int and passed with a null vid and the chosen definition.
      this.controller.mPlayListener.reOpen((int)this.controller.mPlayListener.getPlayPostion(), null, this.controller.mDefnInfoUIs.get(view.getId()).getmDefn());
    }
    this.controller.dealview();
  }
}
