/*
 * Holds a home-page episode channel as read from the server, plus one local flag. The id, name and
 * episode array can be replaced in place. Banners, promoted episodes and promoted albums are only
 * read.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.data.ep.PromotedAlbum;
import in.renvalio.Yuki.data.ep.PromotedEp;

import java.io.Serializable;

/**
 * An episode channel on the home page: its episodes, banners and promoted episodes and albums.
 * refreshed is local state, set once the user has shuffled its episodes.
 */
public class Channel implements Serializable {
    private String _id;
    private String name;
    private String icon;
    private int type;
    private Ep[] eps;
    private FeatureBannerItem[] banners;
    private PromotedEp[] promotedEps;
    private PromotedAlbum[] promotedAlbums;
    /**
     * Not part of the server data: it is false in a new object, and setRefreshed is its only
     * writer.
     */
    private boolean refreshed;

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

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public Ep[] getEps() {
        return eps;
    }

    /**
     * Replaces the whole array, as after a shuffle; anyone still holding the previous array keeps
     * its old order.
     */
    public void setEps(Ep[] eps) {
        this.eps = eps;
    }

    public FeatureBannerItem[] getBanners() {
        return banners;
    }

    public PromotedEp[] getPromotedEps() {
        return promotedEps;
    }

    public PromotedAlbum[] getPromotedAlbums() {
        return promotedAlbums;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }
}
