/*
 * Animation that raises the banner in landscape, the reverse of the down animation, using the same
 * 125 by 45 dp bottom-right box 15 dp from the right.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class BannarUpLandscapeAnimation extends Animation
{
  final MediaControllerView controller;

  BannarUpLandscapeAnimation(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(125.0F * Utils.sDensity), (int)(45.0F * Utils.sDensity));
    // Grows from 5 dp to 5 dp plus the controller height; at density 2, a height of 300 px and
    // time 0.25, 10 + 75 gives 85.
    layoutParams.bottomMargin = ((int)((int)(5.0F * Utils.sDensity) + this.controller.getCurrentHeigth() * interpolatedTime));
    layoutParams.rightMargin = ((int)(15.0F * Utils.sDensity));
    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    this.controller.mBannarLayout.setLayoutParams(layoutParams);
  }
}
