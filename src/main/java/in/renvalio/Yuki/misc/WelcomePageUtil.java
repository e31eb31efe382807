/*
 * Reports whether the hard-coded app version is newer than the one recorded on the previous call,
 * and records the current version every time.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePageUtil {
    private static final String NAME = "in.renvalio.Yuki.misc.WelcomePageUtil";
    private static final String KEY = "version";

    public static boolean shouldShowWelcomePage(Context context) {
        String currentVersion = "3.1.6";
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Null on first launch; how a null last version compares is decided by VersionCompare.
        String lastVersion = sp.getString(KEY, null);
        boolean ifBigger = VersionCompare.isBiggerThan(currentVersion, lastVersion);
        sp.edit().putString(KEY, currentVersion).apply();
        return ifBigger;
    }

}
