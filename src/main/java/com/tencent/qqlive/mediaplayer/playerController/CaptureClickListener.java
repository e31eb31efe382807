/*
 * Capture button: shows a centred short toast, then asks the play listener to save a PNG named
 * from the current time in milliseconds under a fixed sdcard folder.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class CaptureClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  CaptureClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    Toast toast = Toast.makeText(this.controller.mContext.getApplicationContext(), "正在截图", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    // Expects mPlayListener to be set.
    this.controller.mPlayListener.CaptureImage("/sdcard/videoapp/capture/aaa", "sssss_" + System.currentTimeMillis() + ".png");
  }
}
