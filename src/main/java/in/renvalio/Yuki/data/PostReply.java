/*
 * Holds one reply under a post and serves it through the Reply interface. Only relatedReply, voted
 * and voteCount have setters, so after loading only the related reply and the vote state can
 * change. block and report have empty bodies here.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

/**
 * A reply under a timeline post. Removed replies stay visible to their own author. There is no
 * image blocking for post replies, so eatable is always false.
 */
public class PostReply implements Serializable, Reply {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String content;
    private long insertedTime;
    private User user;
    private String userId;
    private String postId;
    private PostReply relatedReply;
    private int status;
    private Image[] images;
    private int voteCount;
    private boolean voted;

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    @Override
    public String getFormatedInsertedTime() {
        // Formats insertedTime on every call and caches nothing. The raw value is still available
        // through getInsertedTime.
        return TimeUtils.format(insertedTime);
    }

    @Override
    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * Narrows the Reply return type to PostReply, so callers get this class without a cast.
     */
    @Override
    public PostReply getRelatedReply() {
        return relatedReply;
    }

    public void setRelatedReply(PostReply relatedReply) {
        this.relatedReply = relatedReply;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean validForDisplay(User currentUser) {
        // A reply with STATUS_NORMAL is shown to everyone. Otherwise it is shown only when
        // currentUser equals user by User.equals, so a null currentUser sees only normal replies.
        return status == STATUS_NORMAL || (currentUser != null && currentUser.equals(user));
    }

    @Override
    public Image[] getImages() {
        return images;
    }

    @Override
    public boolean isVoted() {
        return voted;
    }

    @Override
    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    @Override
    public int getVoteCount() {
        return voteCount;
    }

    /**
     * The count and the voted flag are set separately, so keeping the two in step is up to the
     * caller.
     */
    @Override
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * A report targets this reply's own _id.
     */
    @Override
    public String getTargetId() {
        return _id;
    }

    @Override
    public int getTargetType() {
        // Replies are reported with target type 6.
        return UserReportAPI.TARGET_TYPE_REPLY;
    }

    @Override
    public boolean eatable() {
        return false;
    }

    @Override
    public void block(int imageIndex) {
    }

    @Override
    public void report() {
    }
}
