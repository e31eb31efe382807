/*
 * Holds a user's album of original episodes as read from the server: its id, title, intro, cover
 * image, creator, item counts and total play count. Every field is read only, through its getter.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An album of original episodes made by a user.
 */
public class EpAlbum implements Serializable {
    private String _id;
    private String title;
    private String intro;
    private Image image;
    private User user;
    private ItemCount itemCount;
    /**
     * A long, so a summed play count past int range still fits.
     */
    private long epPlayCount;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public Image getImage() {
        return image;
    }

    public User getUser() {
        return user;
    }

    public ItemCount getItemCount() {
        return itemCount;
    }

    /**
     * Plays of all its episodes together.
     */
    public long getEpPlayCount() {
        return epPlayCount;
    }
}
