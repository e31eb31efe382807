/*
 * Represents a comment on an episode, with its author, vote and reply counts, an optional
 * activity, stamps and a removal status. The status drives display: a removed comment stays
 * visible only to its author. Identity is the string _id, which both equals and hashCode use.
 * createShare builds a share from the content, the episode's anime image and the _id.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

public class EpComment implements Serializable, Verifiable, Sharable, Stateful {
    private static final long serialVersionUID = 1L;
    private String _id;
    private String content;
    private Ep ep;
    private long insertedTime;
    private int replyCount;
    private String userId;
    private User user;
    private int voteCount;
    private boolean voted;
    private Activity activity;
    private String activityId;
    private Stamp stamp;
    private int status;
    private Stamp[] stamps;
    // 状态: 0: 未删除, 1: 已删除

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REMOVED = 1;

    public Stamp[] getStamps() {
        return stamps;
    }

    public Stamp getStamp() {
        return stamp;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean validForDisplay(User user) {
        // Visible when the status is normal, or when the given viewer equals the stored author.
        // With a null viewer, a removed comment is hidden.
        return this.status == STATUS_NORMAL || (user != null && user.equals(this.user));
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public boolean isValid() {
        // Valid only when an author is attached and that author reports itself valid.
        return this.user != null && user.isValid();
    }

    public EpComment() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContent() {
        return content;
    }

    public String getContent(boolean trim) {
        // With trim set, this removes every newline anywhere in the text rather than trimming the
        // ends: "a\nb\n" becomes "ab". A null content comes back as null either way.
        return trim && content != null ? content.replace("\n", "") : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Ep getEp() {
        return ep;
    }

    public void setEp(Ep ep) {
        this.ep = ep;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(long insertedTime) {
        this.insertedTime = insertedTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }


    public String getFormattedInsertedTime() {
        return TimeUtils.format(insertedTime);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getRepostCount() {
        // Reads the count from the attached activity, and gives 0 when there is none.
        return activity == null ? 0 : activity.getRepostCount();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (o instanceof EpComment) {
            EpComment other = (EpComment) o;
            // Two comments without an _id are equal to each other. A comment without an _id never
            // equals one that has one.
            if (this._id == null) {
                return other._id == null;
            }
            return this._id.equals(other._id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes on _id alone, matching equals; every comment without an _id hashes to 0.
        return this._id == null ? 0 : this._id.hashCode();
    }

    @Override
    public Share createShare() {
        // Requires ep to be set, because the image comes from the episode's anime image URL. A
        // space is appended to the content, and the link path ends with the comment's _id.
        return new Share.Builder()
                .setImageUrl(ep.getAnimeImageUrl())
                .setContent(content + ' ')
                .setUrl("http://share.example/ep_comment/" + this._id)
                .get();
    }
}
