/*
 * Holds two flags, following and gif, with setters that return this for chaining, and converts
 * itself to and from JSON through JSONUtil.
 */
package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.misc.JSONUtil;

import java.io.Serializable;

public class Extra implements Serializable {
    private boolean isFollowing;

    private boolean isGif;

    public boolean isFollowing() {
        return isFollowing;
    }

    public Extra setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
        return this;
    }

    public boolean isGif() {
        return isGif;
    }

    public Extra setIsGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public String toJSON() {
        return JSONUtil.toJSON(this);
    }

    /**
     * Returns whatever JSONUtil.toObject produces; no default instance is supplied here.
     */
    public static Extra from(String json) {
        return JSONUtil.toObject(json, Extra.class);
    }
}
