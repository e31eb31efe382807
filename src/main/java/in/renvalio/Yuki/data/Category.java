package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An anime category tile. When url is set, a tap opens it instead of the category's anime list.
 */
public class Category implements Serializable {
    private String _id;
    private String name;
    private Image image;
    private String url;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
