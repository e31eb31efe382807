/*
 * Pairs an album with an integer position; both are only read here, since there are no setters.
 */
package in.renvalio.Yuki.data.ep;

import in.renvalio.Yuki.data.EpAlbum;

import java.io.Serializable;

public class PromotedAlbum implements Serializable {
    private EpAlbum album;
    private int position;

    public EpAlbum getAlbum() {
        return album;
    }

    public int getPosition() {
        return position;
    }
}
