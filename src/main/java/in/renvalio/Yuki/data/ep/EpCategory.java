/*
 * Represents one node of a category tree that can be serialized with Java's Serializable
 * mechanism. Each category links up to its parent and down to an array of children, and carries a
 * count and an icon that are only read here. It can be recognised as one of two special categories
 * by comparing its id, ignoring case, with fixed strings.
 */
package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

public class EpCategory implements Serializable {
    private static final String ANIME_CATEGORY = "_anime";
    private static final String ALBUM_ORIGINAL_EP = "_album_original_ep";
    private int count;
    private String icon;

    public EpCategory getParent() {
        return parent;
    }

    public void setParent(EpCategory parent) {
        this.parent = parent;
    }

    private EpCategory parent;

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }
    private String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public void setChildren(EpCategory[] children) {
        this.children = children;
    }

    private EpCategory[] children;

    public EpCategory[] getChildren() {
        return children;
    }

    /**
     * The id is matched ignoring case. _id must be set first, because calling equalsIgnoreCase on
     * a null id throws NullPointerException.
     */
    public boolean isAnimeCategory() {
        return get_id().equalsIgnoreCase(ANIME_CATEGORY);
    }

    public boolean isAlbumCategory() {
        return get_id().equalsIgnoreCase(ALBUM_ORIGINAL_EP);
    }

}
