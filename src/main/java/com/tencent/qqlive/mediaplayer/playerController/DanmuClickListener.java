/*
 * Toggles the bullet-comment button between off and on, flipping mIsBullet and switching its
 * label, colour and background image together; the on state adds leading spaces to the label and
 * uses orange.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.graphics.Color;
import android.view.View;

class DanmuClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  DanmuClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    if (this.controller.mIsBullet)
    {
      this.controller.mDanmu.setText("弹幕");
      this.controller.mDanmu.setTextColor(Color.WHITE);
      // The scale argument is 4/5 of the density, e.g. 1.6 at density 2.
      this.controller.mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_off.png", Utils.DIRECTORY.COMMON, this.controller.mContext, 4.0F * Utils.sDensity / 5.0F));
      this.controller.mIsBullet = false;
    }
    else
    {
      this.controller.mDanmu.setText("     弹幕");
      this.controller.mDanmu.setTextColor(Color.rgb(255, 112, 0));
      this.controller.mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_on.png", Utils.DIRECTORY.COMMON, this.controller.mContext, 4.0F * Utils.sDensity / 5.0F));
      this.controller.mIsBullet = true;
    }
  }
}
