/*
 * Episode button: unless the video is idle, slides the episode panel in from 300 px to the right
 * over 100 ms, pins the controller, and hides both the controls and the banner. It then schedules
 * the panel to close after 5 seconds.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class EspiButtonClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  EspiButtonClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    if (this.controller.mVideoState != MediaControllerView.VideoState.PLAY_IDLE)
    {
      this.controller.hideController();
      this.controller.mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE, 300.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
      this.controller.mFadeInAnim.reset();
      this.controller.mFadeInAnim.setDuration(100L);
      this.controller.mEspiLayout.setVisibility(View.VISIBLE);
      this.controller.mEspiLayout.setAnimation(this.controller.mFadeInAnim);
      this.controller.mFadeInAnim.startNow();
      // Set between the two hideController calls, so the second call runs with the controller
      // pinned.
      this.controller.mFixController = true;
      this.controller.hideController();
      this.controller.mHandler.removeMessages(1);
      if (this.controller.mHaveBannar)
      {
        this.controller.mBannarLayout.setVisibility(View.GONE);
        this.controller.mHandler.removeMessages(5);
      }
      // Message 8 makes the handler call dealview; PanelClickListener calls resetMessage with
      // message 8 and 5000 ms whenever the panel is touched.
      this.controller.mHandler.sendEmptyMessageDelayed(8, 5000L);
    }
  }
}
