package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One sample of a player report (a lag, a load time or a failure): when and where in the video it
 * happened, how long it took in milliseconds, and the failure code.
 */
public class PlayLog implements Serializable {
    private int netSpeed;
    private int position;
    private long duration;
    private long time;
    private String url;
    private int errorCode;

    public int getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(int netSpeed) {
        this.netSpeed = netSpeed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
