/*
 * Timer task that samples playback: it queues a preload near the end, moves the seek bar, and
 * hands minutes and seconds to the handler for the time labels.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask
{
  final MediaControllerView controller;

  PlayTimerTask(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void run()
  {
    double position = this.controller.mPlayListener.getPlayPostion();
    float totalTime = this.controller.mPlayListener.getTotlePlayTime();
    // start preloading once less than 3 seconds remain
    if ((totalTime - 3000.0F < position) && (position != 0.0D) && (totalTime != 0.0F) && (this.controller.mPlayListener != null) && (!this.controller.mIsPreLoad))
    {
      // mIsPreLoad lets message 9 go out only once until something clears the flag.
      this.controller.mIsPreLoad = true;
      this.controller.mHandler.sendEmptyMessage(9);
    }
    if (totalTime == 0.0F)
      this.controller.mPlaySeekBar.setProgress(0);
    else
      this.controller.mPlaySeekBar.setProgress((int)(1000.0D * position / totalTime));
    double seconds = position / 1000.0D;
    int minutes = (int)seconds / 60;
    // 45000 ms gives 0 minutes and 45 seconds.
    int secondsOfMinute = (int)seconds % 60;
    this.controller.setCurrentTime(minutes, secondsOfMinute);
    this.controller.mHandler.sendEmptyMessage(3);
  }
}
