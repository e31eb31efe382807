/*
 * Remembers whether the coin intro has been shown, as the boolean "Coin.Intro". The flag lives in
 * the SharedPreferences file named after TabPositionKeeper, so it shares that file with other
 * keys.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.YukiApplication;

public class CoinIntroKeeper {

    public static void hasShown() {
        YukiApplication.getInstance()
                .getSharedPreferences(TabPositionKeeper.class.getName(), Context.MODE_PRIVATE)
                .edit().putBoolean("Coin.Intro", true).apply();
    }

    public static boolean isShown() {
        return YukiApplication.getInstance()
                .getSharedPreferences(TabPositionKeeper.class.getName(), Context.MODE_PRIVATE)
                .getBoolean("Coin.Intro", false);
    }

}
