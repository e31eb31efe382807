package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One block of a goods description, shown as one row under the goods header: a text or an image.
 */
public class GoodsDescItem implements Serializable {
    private int type;
    private String text;
    private Image image;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Image getImage() {
        return image;
    }
}
