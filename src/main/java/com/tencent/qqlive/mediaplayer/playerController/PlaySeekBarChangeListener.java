/*
 * Acts only when the user releases the seek bar, whose progress runs from 0 to 1000 as
 * PlayTimerTask sets it.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.widget.SeekBar;

class PlaySeekBarChangeListener
  implements SeekBar.OnSeekBarChangeListener
{
  final MediaControllerView controller;

  PlaySeekBarChangeListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // Play type 1 snaps the bar back to 0 and does not seek.
    if ((this.controller.mPlayListener != null) && (this.controller.mPlayListener.getVideoInfoUI() != null) && (this.controller.mPlayListener.getVideoInfoUI().getmPlayType() == 1))
      this.controller.mPlaySeekBar.setProgress(0);
    else if (this.controller.mVideoState == MediaControllerView.VideoState.PLAY_END)
    {
      // playback has ended: reopen at the chosen position
      if (this.controller.mPlayListener != null)
        this.controller.mPlayListener.reOpen(seekBar.getProgress() / 10 * this.controller.mLastTotleTime / 100, null, null);
      // Set after the reopen, whose point uses integer steps: progress 537 gives 53, so the reopen
      // starts at 53 percent of mLastTotleTime.
      this.controller.mVideoState = MediaControllerView.VideoState.PLAY_IDLE;
    }
    else
    {
      int progress = seekBar.getProgress();
      this.controller.mPlayListener.getTotlePlayTime();
      // Progress 250 of a 120000 ms video: 25 × 120000 = 3000000, cast to int and divided by 100,
      // gives 30000 ms.
      this.controller.mPlayListener.seekPlayOnClick((int)(progress / 10 * this.controller.mPlayListener.getTotlePlayTime()) / 100);
      // Schedules message 1 in 5000 ms, as the bar buttons do.
      this.controller.resetMessage(1, 5000L);
    }
  }
}
