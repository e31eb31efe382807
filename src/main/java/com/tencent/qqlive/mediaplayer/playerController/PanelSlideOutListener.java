/*
 * Runs when a panel's slide-out animation ends and hides only one panel: the first visible one of
 * definition, episode and more, in that order.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.view.View;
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
    // The definition and episode panels are checked for null; the more panel is assumed to exist.
    if ((this.controller.mDefnLayout != null) && (this.controller.mDefnLayout.getVisibility() == View.VISIBLE))
      this.controller.mDefnLayout.setVisibility(View.GONE);
    else if ((this.controller.mEspiLayout != null) && (this.controller.mEspiLayout.getVisibility() == View.VISIBLE))
      this.controller.mEspiLayout.setVisibility(View.GONE);
    else if (this.controller.mShowMoreLayout.getVisibility() == View.VISIBLE)
      this.controller.mShowMoreLayout.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
