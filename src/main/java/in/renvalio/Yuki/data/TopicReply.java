/*
 * Models a reply under a topic: content, author (as a User and as a userId), the parent topic (as
 * an object and as an id), an optional related reply, images, vote state and moderation status.
 * Visibility follows the same rule as Topic, moderation rights come from the parent topic, and
 * image blocking is sent to the server through TopicAPI.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

public class TopicReply implements Serializable, Verifiable, Reply {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String content;
    private long insertedTime;
    private User user;
    private String userId;
    /**
     * Must be set for eatable to grant anything; topicId alone is not consulted there.
     */
    private Topic topic;
    private String topicId;
    private TopicReply relatedReply;
    private int status;
    private Image[] images;
    /**
     * Primitives here, so unlike Topic there is no null vote state to turn into false.
     */
    private int voteCount;
    private boolean voted;

    @Override
    public int getVoteCount() {
        return voteCount;
    }

    @Override
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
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
    public int getStatus() {
        return status;
    }

    @Override
    public boolean validForDisplay(User currentUser) {
        // Reuses Topic's status codes: a removed reply stays visible only to its author, matched
        // by User.equals on _id.
        return status == Topic.STATUS_NORMAL || (currentUser != null && currentUser.equals(user));
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void report() {

    }

    @Override
    public void block(int imgIndex) {
        TopicAPI reportAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        // Blocks the image at imgIndex of this reply through the reply-image endpoint, separate
        // from the one Topic uses.
        reportAPI.blockTopicReplyImage(_id, imgIndex, new SimpleApiListener<>());
    }

    @Override
    public Image[] getImages() {
        return images;
    }

    @Override
    public boolean eatable() {
        // Delegates to the parent topic's check, so a reply with no attached topic never grants
        // moderation.
        return topic != null && topic.eatable();
    }

    @Override
    public String getTargetId() {
        return _id;
    }

    @Override
    public int getTargetType() {
        return UserReportAPI.TARGET_TYPE_TOPIC;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(long insertedTime) {
        this.insertedTime = insertedTime;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public String getFormatedInsertedTime() {
        return TimeUtils.format(insertedTime);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public TopicReply getRelatedReply() {
        return relatedReply;
    }

    public void setRelatedReply(TopicReply relatedReply) {
        this.relatedReply = relatedReply;
    }

    @Override
    public boolean isValid() {
        // Requires an author whose own isValid holds, which in User means a valid avatar; a reply
        // without a user is invalid.
        return this.user != null && this.user.isValid();
    }

}
