package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A stretch of a video in milliseconds with what happens there; event type 1 is the opening.
 */
public class TimeSnippet implements Serializable {
    private int eventType;
    private long startTime;
    private long endTime;

    public int getEventType() {
        return eventType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
