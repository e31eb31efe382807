/*
 * Points to a related item by an id and a numeric kind t, keeping its payload as a plain Object.
 */
package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.JSONUtil;

import java.util.Map;

public class RelatedObject {
    public static final int TYPE_ANIME = 1;

    private String rId;

    private int t;

    private Object object;

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public Object getObject() {
        // Converts the payload lazily. When it is still a Map and t is TYPE_ANIME, it becomes an
        // Anime through JSONUtil and is stored back, so later calls return the Anime. Any other t
        // leaves the Map unchanged.
        if (object instanceof Map) {
            switch (t) {
                case TYPE_ANIME:
                    Anime anime = JSONUtil.toObject(object, Anime.class);
                    object = anime;
                    break;
            }
        }

        return object;
    }
}
