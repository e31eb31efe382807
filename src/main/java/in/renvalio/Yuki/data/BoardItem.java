package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.JSONUtil;

import java.io.Serializable;

/**
 * One entry of a board: the collected object (a picture for item type 0) with the collector's own
 * comment as content.
 */
public class BoardItem implements Serializable {
    public static final int ITEM_TYPE_PICTURE = 0;

    private String _id;
    private String itemId;
    private int itemType;
    private Object relatedObject;
    private String content;
    private Board board;

    public String get_id() {
        return _id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * For picture items the object as read from JSON is turned into a Picture on first access.
     */
    public Object getRelatedObject() {
        if (itemType == ITEM_TYPE_PICTURE && relatedObject != null && !(relatedObject instanceof Picture)) {
            relatedObject = JSONUtil.toObject(relatedObject, Picture.class);
        }
        return relatedObject;
    }

    public void setRelatedObject(Object relatedObject) {
        this.relatedObject = relatedObject;
    }

    /**
     * With trim set, newlines are removed, as in Picture.getContent(boolean).
     */
    public String getContent(boolean trim) {
        return trim && content != null ? content.replace("\n", "") : content;
    }

    public Board getBoard() {
        return board;
    }
}
