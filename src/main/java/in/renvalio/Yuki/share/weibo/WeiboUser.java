package in.renvalio.Yuki.share.weibo;

import java.io.Serializable;

/**
 * A Weibo user as the Weibo open API returns it (users/show, friendships/friends).
 */
public class WeiboUser implements Serializable {
    private String idstr;
    private String screen_name;
    private String avatar_large;
    private String avatar_hd;

    public String getIdstr() {
        return idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }
}
