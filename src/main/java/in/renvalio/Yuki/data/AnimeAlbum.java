/*
 * Holds a user's anime album as read from the server: its id, title, intro, cover image, creator,
 * item counts and listed anime. There are no setters, so every field is read only through its
 * getter.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.List;

/**
 * An anime album (a themed list of anime) made by a user.
 */
public class AnimeAlbum implements Serializable {
    private String _id;
    private String title;
    private String intro;
    private Image image;
    private User user;
    private ItemCount itemCount;
    private List<AnimeItem> items;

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

    public List<AnimeItem> getItems() {
        return items;
    }
}
