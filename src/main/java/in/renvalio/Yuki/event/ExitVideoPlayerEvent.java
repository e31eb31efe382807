/*
 * Holds an episode id, a watched time and a duration, all filled in through setters after
 * construction, plus a validity flag.
 */
package in.renvalio.Yuki.event;

public class ExitVideoPlayerEvent {

    /**
     * Fields left unset keep Java defaults: a null id and zero for both times.
     */
    private String episodeId;
    private long watchedTime;
    private long duration;
    /**
     * Defaults to true; only setValid changes it.
     */
    private boolean isValid = true;

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    public void setWatchedTime(long watchedTime) {
        this.watchedTime = watchedTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
