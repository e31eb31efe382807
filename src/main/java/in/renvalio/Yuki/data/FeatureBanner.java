/*
 * Serializable holder of five banner item arrays, one per placement. They are exposed only through
 * getters with no setters, so each array stays null unless something outside these getters fills
 * the field.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class FeatureBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    public FeatureBannerItem[] getRecommend_banner() {
        return recommend_banner;
    }

    public FeatureBannerItem[] getGame_banner() {
        return game_banner;
    }

    public FeatureBannerItem[] getTimeline_banner() {
        return timeline_banner;
    }

    public FeatureBannerItem[] getFeatured_banner() {
        return featured_banner;
    }


    public FeatureBannerItem[] getPeriphery_banner() {
        return periphery_banner;
    }


    private FeatureBannerItem[] recommend_banner;
    private FeatureBannerItem[] game_banner;
    private FeatureBannerItem[] timeline_banner;
    private FeatureBannerItem[] featured_banner;
    private FeatureBannerItem[] periphery_banner;
}
