/*
 * Serializable reply posted under an Audio, implementing Reply so shared reply code can show, vote
 * on and report it without knowing the parent type. It can point at another AudioReply it answers
 * and carries optional Images. It reports itself under UserReportAPI.TARGET_TYPE_AUDIO with its
 * _id as the target. Display combines the stored status with the viewing user, and an author
 * always sees their own reply.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

public class AudioReply implements Serializable, Reply {
    private static final long serialVersionUID = 1L;
    private String _id;
    private String content;
    private long insertedTime;
    private User user;
    private Audio audio;
    private AudioReply relatedReply;
    private int status;
    private Image[] images;

    /**
     * Author id kept apart from user, so it can be set even when the full User object is not.
     */
    private String userId;
    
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

    @Override
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * Backing fields for the Reply vote accessors above; they start at 0 and false until set.
     */
    private int voteCount;
    private boolean voted;

    @Override
    public void report() {

    }

    @Override
    public void block(int type) {

    }

    @Override
    public Image[] getImages() {
        return images;
    }

    @Override
    public boolean eatable() {
        // Delegates entirely to User.currentIsProcurator, so the answer depends on the current
        // user and never on this reply.
        return User.currentIsProcurator();
    }

    @Override
    public String getTargetId() {
        return _id;
    }

    @Override
    public int getTargetType() {
        return UserReportAPI.TARGET_TYPE_AUDIO;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    @Override
    public int getStatus() {
        return status;
    }
    
    @Override
    public boolean validForDisplay(User currentUser) {
        // Shown when status is STATUS_NORMAL, or at any status when the viewer is the author; a
        // null viewer sees only normal replies.
        return status == STATUS_NORMAL || (currentUser != null && currentUser.equals(user));
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
    @Override
    public String get_id() {
        return _id;
    }
    
    public void set_id(String _id) {
        this._id = _id;
    }
    
    public Audio getAudio() {
        return audio;
    }
    
    public void setAudio(Audio audio) {
        this.audio = audio;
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
    public AudioReply getRelatedReply() {
        return relatedReply;
    }
    
    public void setRelatedReply(AudioReply relatedReply) {
        this.relatedReply = relatedReply;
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
}
