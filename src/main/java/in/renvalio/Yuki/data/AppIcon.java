package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A themed icon from the server's icon theme: the image to show for a theme key.
 */
public class AppIcon implements Serializable {
    private String key;
    private String imageUrl;

    public String getKey() {
        return key;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
