package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A shop album: a notice (title and text) over a cover image, and the goods it gathers.
 */
public class GoodsAlbum implements Serializable {
    private String _id;
    private Image image;
    private String noticeTitle;
    private String noticeContent;
    private Goods[] goods;

    public String get_id() {
        return _id;
    }

    public Image getImage() {
        return image;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public Goods[] getGoods() {
        return goods;
    }
}
