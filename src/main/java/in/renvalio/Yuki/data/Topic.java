/*
 * Models a user-posted topic that may belong to a Group: content, author, images, vote and reply
 * counters, moderation status and flags, and an optional linked Activity. Beyond plain accessors,
 * it decides visibility (validForDisplay) and moderation rights (eatable, from the current user in
 * DataReader and the group's creator and vice-owner list). It also builds a Share, and sends
 * report and image-block requests through a TopicAPI client made by the shared RetrofitAdapter.
 * toTimelinePost carries a subset of its fields into a TimelinePost.
 */
package in.renvalio.Yuki.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

public class Topic implements Serializable, Verifiable, ImageContent, Sharable, Stateful, UGC {

    private static final long serialVersionUID = 1L;
    /**
     * Values of status. validForDisplay hides anything other than STATUS_NORMAL from everyone but
     * the author.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REMOVED = 1;
    private String _id;
    private String content;
    private User user;
    private Group group;
    private String activityId;

    private Boolean voted; // If the current user has voted this topic
    private Integer voteCount;
    private Integer replyCount;
    private long replyTime;
    private long insertedTime;

    private Image[] images;
    private boolean selected;
    private boolean stick;

    private int todayPost;
    private Activity activity;
    /**
     * Local image path; when set, createShare prefers it over the remote images.
     */
    private String imagePath;
    private int status;
    private boolean isFavorited;

    /**
     * Only id, content, user, reply and vote counts, voted flag, both timestamps, images and
     * activity id are passed. Group, activity, status, selection, stick, favorite and image path
     * are not carried over.
     */
    public TimelinePost toTimelinePost() {
        TimelinePost post = new TimelinePost();
        post.set_id(_id);
        post.setContent(content);
        post.setUser(user);
        post.setReplyCount(replyCount);
        post.setVoteCount(voteCount);
        post.setVoted(voted);
        post.setReplyTime(replyTime);
        post.setInsertedTime(insertedTime);
        post.setImages(images);
        post.setActivityId(activityId);
        return post;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean validForDisplay(User currentUser) {
        // Authorship is compared with User.equals, which matches on _id, so the author still sees
        // a removed topic: status 1 viewed by the poster gives true.
        return status == STATUS_NORMAL || (currentUser != null && currentUser.equals(user));
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getActivityId() {
        return activityId;
    }

    @Override
    public int getRepostCount() {
        // A topic with no attached Activity reports zero reposts.
        return activity == null ? 0 : activity.getRepostCount();
    }

    @Override
    public String getContent(boolean simple, boolean includeSubject) {
        String content = this.content;
        return includeSubject ? (content == null ? null : content.replace("\n", " ")) : content;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public boolean isFavorited() {
        return isFavorited;
    }

    @Override
    public void setFavorited(boolean isFavorited) {
        setIsFavorited(isFavorited);
    }

    public void setIsFavorited(boolean isFavorite) {
        this.isFavorited = isFavorite;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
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

    /**
     * Removes line breaks outright instead of replacing them, so "a\nb" becomes "ab"; null content
     * stays null.
     */
    public String getContent(boolean simpleContent) {
        if (simpleContent) {
            return content == null ? null : content.replace("\n", "");
        } else {
            return content;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public Integer getVoteCount() {
        return voteCount;
    }

    @Override
    public void setVoteCount(Integer voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public Boolean getVoted() {
        // A vote state the server never sent (null) reads as not voted.
        return voted == null ? false : voted;
    }

    @Override
    public void setVoted(Boolean voted) {
        this.voted = voted;
    }

    /**
     * Topics carry no subject: this returns null, and setSubject discards its argument.
     */
    @Override
    public Subject getSubject() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setSubject(Subject subject) {

    }

    @Override
    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    @Override
    public long getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(long insertedTime) {
        this.insertedTime = insertedTime;
    }

    @Override
    public Image[] getImages() {
        return images;
    }

    /**
     * Taken together, the branches grant moderation when the current user is the group's creator,
     * appears in its vice-owner list, or is a procurator. With no signed-in user the result is
     * false. For example, a procurator viewing a topic with no group reaches the last branch and
     * gets true.
     */
    @Override
    public boolean eatable() {
        User currentUser = DataReader.getInstance().getCurrentUser();

        boolean result = false; // wont eat

        if (currentUser != null) {
            if (getGroup() != null && getGroup().getCreator() != null
                    && getGroup().getCreator().equals(currentUser)) {
                result = true; // admin
            } else if (getGroup() != null && getGroup().getViceOwners() != null) {
                if (currentUser.isProcurator() || getGroup().getViceOwners().contains(currentUser)) {
                    result = true; // admin
                }
            } else {
                result = currentUser.isProcurator();
            }
        }

        return result;

    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isStick() {
        return stick;
    }

    @Override
    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public int getTodayPost() {
        return todayPost;
    }

    public void setTodayPost(int todayPost) {
        this.todayPost = todayPost;
    }

    @Override
    public boolean isValid() {
        // Always valid, unlike TopicReply, which requires a valid author.
        return true;
    }

    public String getFormattedInsertedTime() {
        return TimeUtils.format(getInsertedTime());
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void report() {
        // Builds a TopicAPI client on each call and submits a report for this topic's _id with a
        // SimpleApiListener.
        TopicAPI reportAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        reportAPI.report(_id, new SimpleApiListener<>());
    }

    @Override
    public void block(int imgIndex) {
        TopicAPI reportAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        // Asks the server to block the image at position imgIndex of this topic.
        reportAPI.blockTopicImage(_id, imgIndex, new SimpleApiListener<>());
    }

    @Override
    public String getTargetId() {
        return _id;
    }

    @Override
    public int getTargetType() {
        return UserReportAPI.TARGET_TYPE_TOPIC;
    }

    @Override
    public Share createShare() {
        // When a group is set, its name is prefixed: group "Daily" and content "hi" give "Daily |
        // hi".
        String content = group == null ? this.content : group.getName() + " | " + this.content;
        Share result;
        // Picture source in priority order: the local imagePath, then the first remote image's
        // URL, then the app launcher icon decoded as a bitmap. Each branch uses the same topic
        // page URL built from _id.
        if (imagePath != null) {
            result = new Share.Builder().setContent(content).setImagePath(imagePath)
                    .setUrl("http://app.example/topic/" + _id).get();
        } else if (images != null && images.length > 0) {
            result = new Share.Builder().setContent(content).setImageUrl(images[0].getUrl())
                    .setUrl("http://app.example/topic/" + _id).get();
        } else { // default share picture;
            Bitmap bmp = BitmapFactory.decodeResource(YukiApplication.getInstance().getResources(),
                    R.drawable.ic_launcher);
            result = new Share.Builder().setContent(content).setBitmap(bmp).setUrl("http://app.example/topic/" + _id)
                    .get();
        }
        return result;
    }

}
