// Stand-in for the Tencent player UI SDK's settings ConfIdProvider: the config id sent with app links and downloads, from a Java system property.
package com.tencent.qqlive.mediaplayer.settings;

/**
 * The player's config id (confid), read from the system property yuki.tvk.confid; "" when the
 * property is unset.
 */
public class ConfIdProvider {

    public static final String CONF_ID_PROPERTY = "yuki.tvk.confid";

    public static String getConfId() {
        return System.getProperty(CONF_ID_PROPERTY, "");
    }
}
