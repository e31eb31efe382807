package in.renvalio.Yuki.data;

/**
 * Posted when a game download ends: status 1 when the file is complete, 0 when it was cancelled.
 */
public class DownloadGameFinishEvent {
    private final int status;

    public DownloadGameFinishEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
