package in.renvalio.Yuki.misc;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty bodies, so callers override only what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
