/*
 * Records a share outcome as four success and fail flags for two targets, QQ and QZone, each set
 * separately through its own setter. isQQ and isQZone are derived from those outcome flags and do
 * not read their same-named fields, so a receiver learns the target by checking which pair has any
 * flag set.
 */
package in.renvalio.Yuki.event;

/**
 * QQ Share Respond Event
 */
public class QQShareEvent {

    private boolean isQQ;
    private boolean isQQFail;
    private boolean isQQSuccess;
    private boolean isQZone;
    private boolean isQZoneFail;
    private boolean isQZoneSuccess;

    /**
     * True once either QQ outcome flag is set; for example, setIsQQFail(true) alone makes this
     * return true.
     */
    public boolean isQQ() {
        return isQQSuccess || isQQFail;
    }

    /**
     * True when either QZone outcome flag is true.
     */
    public boolean isQZone() {
        return isQZoneSuccess || isQZoneFail;
    }

    public boolean isQZoneFail() {
        return isQZoneFail;
    }

    public void setIsQZoneFail(boolean isQZoneFail) {
        this.isQZoneFail = isQZoneFail;
    }

    public boolean isQZoneSuccess() {
        return isQZoneSuccess;
    }

    public void setIsQZoneSuccess(boolean isQZoneSuccess) {
        this.isQZoneSuccess = isQZoneSuccess;
    }

    public boolean isQQFail() {
        return isQQFail;
    }

    public void setIsQQFail(boolean isQQFail) {
        this.isQQFail = isQQFail;
    }

    public boolean isQQSuccess() {
        return isQQSuccess;
    }

    public void setIsQQSuccess(boolean isQQSuccess) {
        this.isQQSuccess = isQQSuccess;
    }
}
