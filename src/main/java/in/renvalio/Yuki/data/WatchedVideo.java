/*
 * Records a user's progress on one anime: the anime and episode ids, the episode count and number,
 * the title shown, a source, and the full VideoPlayInfo used to resume. It has no logic, so each
 * value is returned as set.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class WatchedVideo implements Serializable {

    private String animeId;
    private String epId;
    private int epCount;
    private int epNumber;
    private String watchedTitle;
    /**
     * A String here, while Video keeps its source as an int code.
     */
    private String source;

    /**
     * Stored whole, so serializing a watched entry also serializes its play info.
     */
    private VideoPlayInfo videoPlayInfo;

    public String getEpId() {
        return epId;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public VideoPlayInfo getVideoPlayInfo() {
        return videoPlayInfo;
    }

    public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    public String getWatchedTitle() {
        return watchedTitle;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public int getEpCount() {
        return epCount;
    }

    public void setEpCount(int epCount) {
        this.epCount = epCount;
    }

    public void setEpNumber(int epNumber) {
        this.epNumber = epNumber;
    }

    public int getEpNumber() {
        return epNumber;
    }

    public void setWatchedTitle(String watchedTitle) {
        this.watchedTitle = watchedTitle;
    }
}
