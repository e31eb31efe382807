// Stand-in for SweetAlert's OptAnimationLoader: loads an animation resource with AnimationUtils.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Loads view animations from anim resources (a set root gives an AnimationSet). */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        return AnimationUtils.loadAnimation(context, id);
    }
}
