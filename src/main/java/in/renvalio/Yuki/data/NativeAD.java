package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The app's own ad for one placement: the image, the link it opens, and the share of views
 * (0 to 1) it gets.
 */
public class NativeAD implements Serializable {
    private String imageurl;
    private String url;
    private float percent;

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }

    public float getPercent() {
        return percent;
    }
}
