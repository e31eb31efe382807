// Stand-in for the Tencent player UI SDK's config ConfIdProvider: the same config id as settings.ConfIdProvider.
package com.tencent.qqlive.mediaplayer.config;

/**
 * The player's config id, as settings.ConfIdProvider gives it.
 */
public class ConfIdProvider {

    public static String getConfId() {
        return com.tencent.qqlive.mediaplayer.settings.ConfIdProvider.getConfId();
    }
}
