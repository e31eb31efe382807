package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;
import java.util.List;

/**
 * A discussion group: its owner (creator), up to three vice owners and its members' topics.
 * A status other than 200 means the group is still in review.
 */
public class Group implements Serializable, Sharable {

    private static final long serialVersionUID = 1L;

    /**
     * Which list of groups is shown: the ones the user joined, or the ones in review.
     */
    public enum Type {
        JOIN, REVIEW
    }

    private String _id;
    private String name;
    private String intro;
    private Image icon;
    private User creator;
    private List<User> viceOwners;
    private int memberCount;
    private int topicCount;
    private int todayTopicCount;
    private int status;
    private boolean joined;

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

    public String getIntro() {
        return intro;
    }

    public Image getIcon() {
        return icon;
    }

    public User getCreator() {
        return creator;
    }

    public List<User> getViceOwners() {
        return viceOwners;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getTodayTopicCount() {
        return todayTopicCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Whether the current user is a member.
     */
    public boolean getJoined() {
        return joined;
    }

    /**
     * Shares the name and intro, with the icon when there is one.
     */
    @Override
    public Share createShare() {
        Share.Builder builder = new Share.Builder()
                .setContent(intro == null || intro.length() == 0 ? name : name + "\n" + intro)
                .setWeiboContent(name)
                .setTitle(name)
                .setUrl("http://app.example/group/" + _id);
        if (icon != null) {
            builder.setImageUrl(icon.getUrl());
        }
        return builder.get();
    }
}
