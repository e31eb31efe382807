package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A promotion entry on a home page: icon URL, text, a small tip and the URL it opens.
 */
public class PromotionEntrance implements Serializable {
    private String _id;
    private String icon;
    private String text;
    private String tip;
    private String url;

    public String get_id() {
        return _id;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }
}
