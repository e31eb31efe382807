/*
 * Serializable reply under an EpComment, implementing Reply and Verifiable so shared reply code
 * can display, vote on, report and validate it. It may hold the parent comment object, its
 * commentId, or both, plus an optional nested CommentReply it answers. Reports use
 * UserReportAPI.TARGET_TYPE_COMMENT with _id as the target, and visibility combines status with
 * the viewing user.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

public class CommentReply implements Serializable, Verifiable, Reply {
    private static final long serialVersionUID = 1L;

    private String _id;

    /**
     * Both the parent object and its id are kept, and either can be set without the other because
     * their setters are independent.
     */
    private EpComment comment;
    private String commentId;

    private Image[] images;
    private User user;
    private String content;
    private long insertedTime;
    private CommentReply relatedReply; // 内嵌回复
    private int status; // 回复状态，0 正常

    private String userId;

    /**
     * Vote state for the Reply accessors; starts at 0 and false until set.
     */
    private int voteCount;
    private boolean voted;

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
    
    @Override
    public void report(){
        
    }
    
    @Override
    public void block(int reason){
        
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
        return UserReportAPI.TARGET_TYPE_COMMENT;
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
        // Visible to everyone when status is STATUS_NORMAL; any other status is shown only when a
        // non-null viewer equals the author, so a hidden reply still appears to the person who
        // wrote it.
        return status == STATUS_NORMAL || (currentUser != null && currentUser.equals(user));
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean isValid() {
        boolean ret = false;
        // Only the author is checked: a reply with a valid user passes even with empty content or
        // no images.
        if(user != null && user.isValid()) {
            ret = true;
        }
        return ret;
    }
    
    @Override
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public EpComment getComment() {
        return comment;
    }

    public void setComment(EpComment comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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
    public CommentReply getRelatedReply() {
        return relatedReply;
    }

    public void setRelatedReply(CommentReply relatedReply) {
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
