package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommended entry on the shop page. It links to a goods (related type 2) or a goods album
 * (related type 1) by relatedId; color is the label's background colour.
 */
public class GoodsRecommendItem implements Serializable {
    private String id;
    private String title;
    private Image image;
    private String label;
    private String color;
    private int viewCount;
    private int relatedType;
    private String relatedId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getRelatedType() {
        return relatedType;
    }

    public String getRelatedId() {
        return relatedId;
    }
}
