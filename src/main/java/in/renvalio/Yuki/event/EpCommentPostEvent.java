/*
 * Pairs an EpComment with a validity flag, and both can be replaced after construction through
 * their setters.
 */
package in.renvalio.Yuki.event;

import in.renvalio.Yuki.data.EpComment;

/**
 * 评论发送
 */
public class EpCommentPostEvent {

    /**
     * Starts true, so the event counts as valid until setValid(false) is called.
     */
    private boolean valid = true;

    private EpComment epComment;

    public EpCommentPostEvent(EpComment epComment) {
        this.epComment = epComment;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public EpComment getEpComment() {
        return epComment;
    }

    public void setEpComment(EpComment epComment) {
        this.epComment = epComment;
    }
}
