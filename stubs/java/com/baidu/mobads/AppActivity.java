// Stand-in for the Baidu ads SDK's AppActivity: the screen an ad opens, with its title bar colours.
package com.baidu.mobads;

import android.app.Activity;

/**
 * As no ad is shown, no ad opens this screen; only its colour theme is set.
 */
public class AppActivity extends Activity {

    private static final ActionBarColorTheme theme = new ActionBarColorTheme();

    public static ActionBarColorTheme getActionBarColorTheme() {
        return theme;
    }

    public static class ActionBarColorTheme {

        private int titleColor;

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }
    }
}
