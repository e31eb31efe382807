package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One consecutive part of a video: its number, play URL with the request headers it needs, and
 * duration in seconds. When the URL must be worked out in a page, directParseScript (run with
 * directParseHost as base URL) gives it.
 */
public class VideoSection implements Serializable {
    private int number;
    private String videoUrl;
    private double duration;
    private Map<String, String> headers;
    private String directParseHost;
    private String directParseScript;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getDirectParseHost() {
        return directParseHost;
    }

    public void setDirectParseHost(String directParseHost) {
        this.directParseHost = directParseHost;
    }

    public String getDirectParseScript() {
        return directParseScript;
    }

    public void setDirectParseScript(String directParseScript) {
        this.directParseScript = directParseScript;
    }
}
