/*
 * Holds what a player needs to start a video. It has the same id, page URL, quality, section,
 * duration and direct-play fields as VideoParse, plus a player type, an alternate video id, time
 * snippets, a play delay and ads. Callers set playerType and test it through the boolean player
 * check to choose a player path. The other members are stored and returned as given.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class VideoPlayInfo implements Serializable {

    /**
     * Public device code that is not read anywhere in this class.
     */
    public static final int DEVICE_TYPE_ANDROID = 1003;

    private static final long serialVersionUID = 1L;

    /**
     * Only 2 is tested, by the boolean player check. Any other value, including the default 0 of
     * an unset playerType, reads as false there.
     */
    private static final int PLAYER_TYPE_ORIGINAL = 1;
    private static final int PLAYER_TYPE_TENCENT = 2;

    /**
     * Accepts any int, because setPlayerType does no range check against the constants above.
     */
    private int playerType;

    /**
     * True only when playerType equals 2. For example, setPlayerType(1) and never calling the
     * setter both give false.
     */
    public boolean isTencentPlayer() {
        return playerType == PLAYER_TYPE_TENCENT;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Array fields here may be null, since no getter supplies a default.
     */
    private String videoId;
    private String videoPageUrl;
    private VideoQuality[] availableQualities;
    private VideoQuality quality;
    private VideoSection[] sections;
    private String tencentVideoId;
    private TimeSnippet[] videoTimeSnippets;
    /**
     * A long, unlike duration, which is an int. This class fixes no unit for it.
     */
    private long playDelay;
    private int duration;
    private boolean playDirectly;
    private VideoAd[] videoAds;

    public String getTencentVideoId() {
        return tencentVideoId;
    }

    public void setTencentVideoId(String tencentVideoId) {
        this.tencentVideoId = tencentVideoId;
    }

    public TimeSnippet[] getVideoTimeSnippets() {
        return videoTimeSnippets;
    }

    public void setVideoTimeSnippets(TimeSnippet[] videoTimeSnippets) {
        this.videoTimeSnippets = videoTimeSnippets;
    }

    public long getPlayDelay() {
        return playDelay;
    }

    public void setPlayDelay(long playDelay) {
        this.playDelay = playDelay;
    }

    public VideoQuality[] getAvailableQualities() {
        return availableQualities;
    }

    public int getDuration() {
        return duration;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public VideoSection[] getSections() {
        return sections;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public boolean isPlayDirectly() {
        return playDirectly;
    }

    public void setAvailableQualities(VideoQuality[] availableQualities) {
        this.availableQualities = availableQualities;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public void setSections(VideoSection[] sections) {
        this.sections = sections;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
    }

    public VideoAd[] getVideoAds() {
        return videoAds;
    }

    public void setVideoAds(VideoAd[] videoAds) {
        this.videoAds = videoAds;
    }
}
