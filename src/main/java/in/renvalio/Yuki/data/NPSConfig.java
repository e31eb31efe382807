/*
 * Holds the downloader settings: a URL, a version string and an enable flag. It is a plain object
 * with getters and setters and, unlike its Serializable siblings, implements no interface.
 */
package in.renvalio.Yuki.data;

public class NPSConfig {
    private String downloader_NPS_URL;
    private String downloader_NPS_version;
    /**
     * Defaults to false, so the feature reads as off until set.
     */
    private boolean downloader_NPS_enable;

    public String getDownloader_NPS_URL() {
        return downloader_NPS_URL;
    }

    public void setDownloader_NPS_URL(String downloader_NPS_URL) {
        this.downloader_NPS_URL = downloader_NPS_URL;
    }

    public String getDownloader_NPS_version() {
        return downloader_NPS_version;
    }

    public void setDownloader_NPS_version(String downloader_NPS_version) {
        this.downloader_NPS_version = downloader_NPS_version;
    }

    public boolean isDownloader_NPS_enable() {
        return downloader_NPS_enable;
    }

    public void setDownloader_NPS_enable(boolean downloader_NPS_enable) {
        this.downloader_NPS_enable = downloader_NPS_enable;
    }
}
