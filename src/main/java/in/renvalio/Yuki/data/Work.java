package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A work (a franchise) that groups several anime.
 */
public class Work implements Serializable {
    private String _id;
    private String name;
    private int animeCount;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public int getAnimeCount() {
        return animeCount;
    }
}
