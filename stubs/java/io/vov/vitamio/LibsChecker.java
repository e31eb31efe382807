// Stand-in for Vitamio's LibsChecker: tells whether the player library is ready to use.
package io.vov.vitamio;

import android.app.Activity;

/**
 * The stand-in player needs no native libraries, so the check sets the library up and passes.
 */
public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        if (!Vitamio.isInitialized(activity)) {
            Vitamio.initialize(activity, 0);
        }
        return true;
    }
}
