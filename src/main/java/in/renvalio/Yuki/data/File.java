package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An uploaded media file (an audio clip): its URL and its duration.
 */
public class File implements Serializable {
    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
