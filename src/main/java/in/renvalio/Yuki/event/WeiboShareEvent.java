/*
 * Keeps two independent flags, success and fail, both false until set; nothing prevents both from
 * being true or both false.
 */
package in.renvalio.Yuki.event;

/**
 * Weibo Share Respond Event
 */
public class WeiboShareEvent {

    private boolean isFail;
    private boolean isSuccess;

    public boolean isFail() {
        return isFail;
    }

    public void setIsFail(boolean isFail) {
        this.isFail = isFail;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

}
