/*
 * Carries the result of resolving a video: its id and page URL, the qualities offered and the one
 * chosen, the sections to play, the total duration and whether it can play directly. Each value is
 * stored and returned as given.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class VideoParse implements Serializable {

    private String videoId;
    private String videoPageUrl;
    /**
     * Unlike Video.getDownloadableQualities, these getters pass null through, so callers must
     * check the arrays themselves.
     */
    private VideoQuality[] availableQualities;
    private VideoQuality quality;
    private VideoSection[] sections;
    private int duration;
    /**
     * False by default until setPlayDirectly runs.
     */
    private boolean playDirectly;

    public boolean isPlayDirectly() {
        return playDirectly;
    }

    public void setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
    }

    public VideoQuality[] getAvailableQualities() {
        return availableQualities;
    }

    public void setAvailableQualities(VideoQuality[] availableQualities) {
        this.availableQualities = availableQualities;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public VideoSection[] getSections() {
        return sections;
    }

    public void setSections(VideoSection[] sections) {
        this.sections = sections;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public void setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
    }
}
