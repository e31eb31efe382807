package in.renvalio.Yuki.share.weibo;

import java.io.Serializable;

/**
 * One page of a Weibo user's followings as friendships/friends returns it. users is never null.
 */
public class WeiboFriendResult implements Serializable {
    private WeiboUser[] users;

    public WeiboUser[] getUsers() {
        return users == null ? new WeiboUser[0] : users;
    }
}
