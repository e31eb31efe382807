package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A piece of merchandise related to an anime: name, price text and picture.
 */
public class Periphery implements Serializable {
    private String _id;
    private String name;
    private String priceStr;
    private Image image;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public Image getImage() {
        return image;
    }
}
