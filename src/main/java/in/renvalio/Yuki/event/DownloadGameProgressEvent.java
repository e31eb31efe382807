package in.renvalio.Yuki.event;

/**
 * Progress of a game download: bytes received so far and the total size.
 */
public class DownloadGameProgressEvent {
    private int downloadSize;
    private int totalSize;

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
