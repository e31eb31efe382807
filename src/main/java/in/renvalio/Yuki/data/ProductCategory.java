package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A shop category; loading one category page fills goods with that page's products.
 */
public class ProductCategory implements Serializable {
    private String _id;
    private String name;
    private Image image;
    private Goods[] goods;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public Goods[] getGoods() {
        return goods;
    }
}
