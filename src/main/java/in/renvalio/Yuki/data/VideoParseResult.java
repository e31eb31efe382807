package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * What a section's parse script reports: the play URL and the duration in seconds.
 */
public class VideoParseResult implements Serializable {
    private String url;
    private float duration;

    public String getUrl() {
        return url;
    }

    public float getDuration() {
        return duration;
    }
}
