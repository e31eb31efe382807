package in.renvalio.Yuki.misc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.AppIcon;
import in.renvalio.Yuki.data.AppIconConfig;

/**
 * Keeps the icon theme the server configures (app_icon) and looks up themed icons by key.
 */
public class ThemeUtil {

    private static final String KEY_APP_ICON_CONFIG = "app_icon_config";

    public static void saveTheme(AppIconConfig appIconConfig) {
        YukiApplication.getInstance()
                .getSharedPreferences(ThemeUtil.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit().putString(KEY_APP_ICON_CONFIG, JSONUtil.toJSON(appIconConfig)).apply();
    }

    /**
     * The saved icon for the key, or null when no theme was saved or it has no icon for the key.
     */
    public static AppIcon getAppIcon(Context context, String key) {
        String json = context.getSharedPreferences(ThemeUtil.class.getSimpleName(), Context.MODE_PRIVATE)
                .getString(KEY_APP_ICON_CONFIG, null);
        AppIconConfig config = json == null ? null : JSONUtil.toObject(json, AppIconConfig.class);
        if (config == null || config.getAppIcons() == null || key == null) {
            return null;
        }
        for (AppIcon appIcon : config.getAppIcons()) {
            if (appIcon != null && key.equals(appIcon.getKey())) {
                return appIcon;
            }
        }
        return null;
    }

    /**
     * Shows a themed icon over whatever the view shows now; an empty URL leaves it as it is.
     */
    public static void display(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageDisplayHelper.displayImageNoPlaceholder(url, imageView);
        }
    }
}
