/*
 * Animation that slides the banner down in portrait: every frame sets fresh layout params of 115
 * by 38 dp at the bottom right, 5 dp in from the right.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class BannarDownPortraitAnimation extends Animation
{
  final MediaControllerView controller;

  BannarDownPortraitAnimation(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(115.0F * Utils.sDensity), (int)(38.0F * Utils.sDensity));
    // Falls from 4 dp plus the controller height to 4 dp; at density 1.5 with a height of 200 px,
    // (int)6 plus 200 × 0.5 gives 106 halfway.
    layoutParams.bottomMargin = ((int)((int)(4.0F * Utils.sDensity) + this.controller.getCurrentHeigth() * (1.0F - interpolatedTime)));
    layoutParams.rightMargin = ((int)(5.0F * Utils.sDensity));
    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    this.controller.mBannarLayout.setLayoutParams(layoutParams);
  }
}
