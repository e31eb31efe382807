package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A message shown while a video loads, during a window of time in seconds (0 means unbounded).
 */
public class PlayerTip implements Serializable {
    private String msg;
    private long start;
    private long end;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
