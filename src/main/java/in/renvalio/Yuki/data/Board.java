package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

/**
 * A picture board: a user's named collection of pictures that others can follow.
 */
public class Board implements Serializable, Sharable {
    private String _id;
    private String name;
    private String intro;
    private String userId;
    private User user;
    private Image[] images;
    private int picCount;
    private int followCount;
    private boolean isFollowing;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * The owner's id; taken from the owner object when the record holds no userId.
     */
    public String getUserId() {
        return userId != null || user == null ? userId : user.get_id();
    }

    public User getUser() {
        return user;
    }

    public Image[] getImages() {
        return images;
    }

    public int getPicCount() {
        return picCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Shares the name and intro, with the first cover picture when there is one.
     */
    @Override
    public Share createShare() {
        Share.Builder builder = new Share.Builder()
                .setContent(intro == null || intro.length() == 0 ? name : name + "\n" + intro)
                .setWeiboContent(name)
                .setTitle(name)
                .setUrl("http://app.example/board/" + _id);
        if (images != null && images.length > 0 && images[0] != null) {
            builder.setImageUrl(images[0].getUrl());
        }
        return builder.get();
    }
}
