package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A banner: the image to show, the link it opens, and the key it is tracked under.
 */
public class FeatureBannerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String imageUrl;
    private String url;

    public String getKey() {
        return key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
