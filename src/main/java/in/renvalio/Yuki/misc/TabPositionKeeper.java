package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;

/**
 * Remembers the id of the last chosen bottom tab. The preferences file is named after this
 * class and is shared with CoinIntroKeeper.
 */
public class TabPositionKeeper {

    private static final String KEY_POSITION_ID = "position_id";

    public static void save(int checkedId) {
        getSp().edit().putInt(KEY_POSITION_ID, checkedId).apply();
    }

    /**
     * -1 when no tab was saved yet.
     */
    public static int read() {
        return getSp().getInt(KEY_POSITION_ID, -1);
    }

    private static SharedPreferences getSp() {
        return YukiApplication.getInstance()
                .getSharedPreferences(TabPositionKeeper.class.getName(), Context.MODE_PRIVATE);
    }
}
