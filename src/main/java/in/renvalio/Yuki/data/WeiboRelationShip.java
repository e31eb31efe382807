/*
 * Describes one follow relationship between a follower and a followee, with the followee's avatar,
 * user id and nickname and flags for joined and followed. Lists of these sort so that joined but
 * unfollowed people come first, then people neither joined nor followed, then followed ones,
 * through compareTo over getCompareBase.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Weibo Relationship 关注同学
 */

public class WeiboRelationShip implements Serializable, Comparable {

    /**
     * Instance fields rather than static ones, so every object carries its own copy, and the put
     * code can be reassigned. This class reads neither of them.
     */
    public int PUT_WEIBO_RELATIONSHIP = 1;
    public final int GET_WEIBO_RELATIONSHIP = 0;

    private String followerWeiboId; // 粉丝的微博id
    private String followeeWeiboId; // 被关注者的微博id
    private String followeeAvatarUrl; // 用户头像 url
    private String followeeUserId;  // 被关注者的用户id
    private String followeeNickname;// 被关注者的昵称

    private boolean joined;// 是否已加入
    private boolean followed; // 是否已关注

    public String getFollowerWeiboId() {
        return followerWeiboId;
    }

    public void setFollowerWeiboId(String followerWeiboId) {
        this.followerWeiboId = followerWeiboId;
    }

    public String getFolloweeWeiboId() {
        return followeeWeiboId;
    }

    public void setFolloweeWeiboId(String followeeWeiboId) {
        this.followeeWeiboId = followeeWeiboId;
    }

    public String getFolloweeAvatarUrl() {
        return followeeAvatarUrl;
    }

    public void setFolloweeAvatarUrl(String img105_url) {
        this.followeeAvatarUrl = img105_url;
    }

    public String getFolloweeUserId() {
        return followeeUserId;
    }

    public void setFolloweeUserId(String followee_user_id) {
        this.followeeUserId = followee_user_id;
    }


    public String getFolloweeNickname() {
        return followeeNickname;
    }

    public void setFolloweeNickname(String screen_name) {
        this.followeeNickname = screen_name;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    // Sorts by descending compare base
    @Override
    public int compareTo(Object another) {
        WeiboRelationShip obj = (WeiboRelationShip) another;
        // Subtracts this object's base from the other's, which gives descending order. For
        // example, joined and unfollowed (2) against followed (0) yields 0 - 2 = -2, which places
        // the joined one first. The cast means any other type throws ClassCastException.
        return obj.getCompareBase() - getCompareBase();
    }

    // 2: joined but not followed, 1: neither, 0: followed
    public int getCompareBase() {
        // Followed takes priority over joined, so a followed user gets 0 even if joined.
        if (!isFollowed()) {
            return isJoined() ? 2 : 1;
        }
        return 0;
    }

}
