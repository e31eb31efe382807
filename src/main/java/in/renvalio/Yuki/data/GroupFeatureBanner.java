/*
 * Holds an array of featured banner items, null until set. The fixed serialVersionUID keeps the
 * serialized form's version stable.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class GroupFeatureBanner implements Serializable{

    private static final long serialVersionUID = 1L;

    private FeatureBannerItem[] group_featured_banner;

    public FeatureBannerItem[] getGroup_featured_banner() {
        return group_featured_banner;
    }

    public void setGroup_featured_banner(FeatureBannerItem[] group_featured_banner) {
        this.group_featured_banner = group_featured_banner;
    }
}
