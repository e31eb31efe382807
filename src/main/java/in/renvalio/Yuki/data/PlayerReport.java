/*
 * Gathers what one playback of a video leaves behind: the play info, the end position, the end
 * time and the total duration. It also keeps three lists of PlayLog entries, for lags, load
 * durations and failures. The lists start empty rather than null, so callers can append through
 * the getters at once, while the setters replace a list outright.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerReport implements Serializable {

    /**
     * TYPE is a class constant. The instance field type is separate: it defaults to 0 and can only
     * be written, since the class has no getter for it.
     */
    public static final int TYPE = 2;
    private VideoPlayInfo playInfo;
    private int type;

	private ArrayList<PlayLog> lags = new ArrayList<PlayLog>();
    private ArrayList<PlayLog> loadDurations = new ArrayList<PlayLog>();
    private ArrayList<PlayLog> fails = new ArrayList<PlayLog>();
    private long endPosition;
    private String videoId;
    private long endTime;
    private long totalDuration;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the live list rather than a copy, so a caller's additions land in this report.
     */
    public ArrayList<PlayLog> getFails() {
        return fails;
    }

    public void setFails(ArrayList<PlayLog> fails) {
        this.fails = fails;
    }

    public ArrayList<PlayLog> getLoadDurations() {
        return loadDurations;
    }

    public void setLoadDurations(ArrayList<PlayLog> loadDurations) {
        this.loadDurations = loadDurations;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public ArrayList<PlayLog> getLags() {
        return lags;
    }



    public void setLags(ArrayList<PlayLog> lags) {
        this.lags = lags;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public VideoPlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(VideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }
}
