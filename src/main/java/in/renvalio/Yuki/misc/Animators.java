/*
 * Fades image views in by driving their alpha from an animator, either every time or only the
 * first time a given Image is shown.
 */
package in.renvalio.Yuki.misc;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

import in.renvalio.Yuki.data.Image;

public class Animators {
    /**
     * Fade length in milliseconds, as passed to ValueAnimator.setDuration.
     */
    private static final long IMAGE_DISPLAY_ANIMATION_DURATION = 800;

    /**
     * Fade the image if it's first time to be seen.
     */
    public static void fadeInIfFirstDisplay(final ImageView imageView, Image image) {
        // The flag is cleared after the fade starts, so later displays of the same Image appear
        // without fading.
        if (image.isFirstTimeDisplay()) {
            fadeIn(imageView);
            image.setFirstTimeDisplay(false);
        }
    }

    public static void fadeIn(final ImageView imageView) {
        // The evaluator acts as a per-frame hook that sets alpha to the frame's fraction, taking
        // it from 0 to 1; the animated value itself is not read.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                imageView.setAlpha(fraction);
                return super.evaluate(fraction, startValue, endValue);
            }
        }, 0, 1);
        valueAnimator.setDuration(IMAGE_DISPLAY_ANIMATION_DURATION);
        valueAnimator.start();
    }
}
