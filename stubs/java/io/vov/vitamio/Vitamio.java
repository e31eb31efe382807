// Stand-in for Vitamio's Vitamio: the setup of the player library, which needs no native code here.
package io.vov.vitamio;

import android.content.Context;

/**
 * The stand-in players decode nothing, so there are no native libraries to unpack: initialize
 * only marks the library ready and always succeeds.
 */
public class Vitamio {

    private static volatile boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean initialize(Context context, int rawId) {
        initialized = true;
        return true;
    }
}
