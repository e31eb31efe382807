/*
 * Serializable wrapper around one public AppIcon array, read through getAppIcons and replaced
 * through setApp_icon.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class AppIconConfig implements Serializable {

    public AppIcon[] app_icon;

    public AppIcon[] getAppIcons() {
        return app_icon;
    }

    public void setApp_icon(AppIcon[] app_icon) {
        this.app_icon = app_icon;
    }

}
