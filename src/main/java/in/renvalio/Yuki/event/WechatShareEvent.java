/*
 * Records a share outcome as four success and fail flags for two targets, Moment and Wechat, each
 * set through its own setter. isMoment and isWechat are derived from those outcome flags rather
 * than from their same-named fields, so the target is known from whichever pair has a flag set.
 */
package in.renvalio.Yuki.event;

/**
 * Wechat Share Respond Event
 */
public class WechatShareEvent {

    private boolean isMoment;
    private boolean isMomentFail;
    private boolean isMomentSuccess;
    private boolean isWechat;
    private boolean isWechatFail;
    private boolean isWechatSuccess;

    /**
     * True once either Moment outcome flag is set; for example, setIsMomentSuccess(true) alone
     * makes this return true.
     */
    public boolean isMoment() {
        return isMomentSuccess || isMomentFail;
    }

    /**
     * True when either Wechat outcome flag is true.
     */
    public boolean isWechat() {
        return isWechatSuccess || isWechatFail;
    }

    public boolean isMomentFail() {
        return isMomentFail;
    }

    public void setIsMomentFail(boolean isMomentFail) {
        this.isMomentFail = isMomentFail;
    }

    public boolean isMomentSuccess() {
        return isMomentSuccess;
    }

    public void setIsMomentSuccess(boolean isMomentSuccess) {
        this.isMomentSuccess = isMomentSuccess;
    }

    public boolean isWechatFail() {
        return isWechatFail;
    }

    public void setIsWechatFail(boolean isWechatFail) {
        this.isWechatFail = isWechatFail;
    }

    public boolean isWechatSuccess() {
        return isWechatSuccess;
    }

    public void setIsWechatSuccess(boolean isWechatSuccess) {
        this.isWechatSuccess = isWechatSuccess;
    }
}
