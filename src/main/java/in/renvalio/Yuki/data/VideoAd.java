package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A video ad played before the content: the section to play and the URL it advertises.
 */
public class VideoAd implements Serializable {
    private String _id;
    private VideoSection section;
    private String url;

    public String get_id() {
        return _id;
    }

    public VideoSection getSection() {
        return section;
    }

    public String getUrl() {
        return url;
    }
}
