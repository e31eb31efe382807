package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The banners of an episode category page.
 */
public class FeatureBannersTip implements Serializable {
    private FeatureBannerItem[] banners;

    public FeatureBannerItem[] getBanners() {
        return banners;
    }
}
