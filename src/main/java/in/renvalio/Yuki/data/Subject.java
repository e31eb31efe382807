package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A timeline subject (a hashtag topic that posts join). One made locally from a typed name has no
 * _id yet and is a draft. Equality uses _id, or the name for drafts.
 */
public class Subject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _id;
    private String name;
    private String userId;
    private int postCount;
    private boolean followed;
    private GamePromotion gamePromotion;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The user who created the subject.
     */
    public String getUserId() {
        return userId;
    }

    public int getPostCount() {
        return postCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * The game this subject promotes, if any.
     */
    public GamePromotion getGamePromotion() {
        return gamePromotion;
    }

    public boolean isDraft() {
        return _id == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subject)) {
            return false;
        }
        Subject other = (Subject) o;
        return _id == null ? other._id == null && name != null && name.equals(other.name)
                : _id.equals(other._id);
    }

    @Override
    public int hashCode() {
        return _id != null ? _id.hashCode() : (name != null ? name.hashCode() : 0);
    }
}
