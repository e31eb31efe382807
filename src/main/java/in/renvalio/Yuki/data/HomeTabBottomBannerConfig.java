/*
 * Holds a single FeatureBannerItem, null until the setter is called, and the getter hands back
 * that same object.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class HomeTabBottomBannerConfig implements Serializable {

    private FeatureBannerItem home_tab_bottom_banner;

    public FeatureBannerItem getHome_tab_bottom_banner() {
        return home_tab_bottom_banner;
    }

    public void setHome_tab_bottom_banner(FeatureBannerItem home_tab_bottom_banner) {
        this.home_tab_bottom_banner = home_tab_bottom_banner;
    }
}
