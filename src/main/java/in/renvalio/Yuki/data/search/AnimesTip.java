package in.renvalio.Yuki.data.search;

import in.renvalio.Yuki.data.Anime;

import java.io.Serializable;

/**
 * One page of anime found by a search or list call: the matches, their total, related anime
 * offered when nothing matches, and an optional message about the result.
 */
public class AnimesTip implements Serializable {
    private Anime[] animes;
    private Anime[] relatedAnimes;
    private int total;
    private String message;

    public Anime[] getAnimes() {
        return animes;
    }

    public Anime[] getRelatedAnimes() {
        return relatedAnimes;
    }

    public int getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }
}
