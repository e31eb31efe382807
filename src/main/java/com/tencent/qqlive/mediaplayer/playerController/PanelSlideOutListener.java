package com.tencent.qqlive.mediaplayer.playerController;

import android.view.animation.Animation;

class PanelSlideOutListener
  implements Animation.AnimationListener
{
  final MediaControllerView controller;

  PanelSlideOutListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onAnimationEnd(Animation animation)
  {
    if ((this.controller.mDefnLayout != null) && (this.controller.mDefnLayout.getVisibility() == 0))
      this.controller.mDefnLayout.setVisibility(8);
    else if ((this.controller.mEspiLayout != null) && (this.controller.mEspiLayout.getVisibility() == 0))
      this.controller.mEspiLayout.setVisibility(8);
    else if (this.controller.mShowMoreLayout.getVisibility() == 0)
      this.controller.mShowMoreLayout.setVisibility(8);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
