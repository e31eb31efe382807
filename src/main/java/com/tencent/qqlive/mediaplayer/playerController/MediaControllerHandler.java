/*
 * Runs the controller's UI work on the handler's thread, chosen by message.what, so timers and
 * worker threads post a number here instead of touching views themselves.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.os.Handler;
import android.os.Message;

class MediaControllerHandler extends Handler
{
  final MediaControllerView controller;

  MediaControllerHandler(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    if (message != null)
    {
      switch (message.what)
      {
      default:
        break;
      case 1:
        // hide the controls, then the banner a little later
        this.controller.hideController();
        // Message 5 calls hideBannar 3000 ms after the controls are hidden.
        this.controller.mHandler.sendEmptyMessageDelayed(5, 3000L);
        break;
      case 4:
        this.controller.updateUI();
        break;
      case 3:
        // mMin and mSec are set by PlayTimerTask through setCurrentTime; 3 and 7 format as 03:07.
        this.controller.mCurrentPlayTime.setText(String.format("%02d:%02d", this.controller.mMin, this.controller.mSec));
        this.controller.mCurrentPlayTimeBefore.setText(String.format("%02d:%02d", this.controller.mMin, this.controller.mSec));
        break;
      case 6:
        this.controller.updateBANNAR();
        break;
      case 7:
        // arg1 carries the value chosen by the sender.
        this.controller.updateBANNARDownload(message.arg1);
        break;
      case 5:
        this.controller.hideBannar();
        break;
      case 8:
        this.controller.dealview();
        break;
      case 9:
        // Sent by PlayTimerTask when less than 3 seconds of playback remain.
        this.controller.mPlayListener.preLoading();
      }
    }
  }
}
