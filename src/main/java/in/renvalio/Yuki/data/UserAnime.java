/*
 * Links a user to an anime together with the latest episode number the user has watched. It is
 * valid only when an anime is attached and that anime is itself valid.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class UserAnime implements Serializable, Verifiable {

    private static final long serialVersionUID = 1L;
    private String _id;
    private Anime anime;

    /**
     * Boxed, so it stays null when no value has been set.
     */
    private Integer latestWatchedEpNumber;

    @Override
    public boolean isValid() {
        return anime != null && anime.isValid();
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Anime getAnime() {
        return anime;
    }

    public void setAnime(Anime anime) {
        this.anime = anime;
    }

    public Integer getLatestWatchedEpNumber() {
        return latestWatchedEpNumber;
    }

    public void setLatestWatchedEpNumber(Integer latestWatchedEpNumber) {
        this.latestWatchedEpNumber = latestWatchedEpNumber;
    }

}
