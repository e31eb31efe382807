package in.renvalio.Yuki.data;

/**
 * Progress of the one game download in hand: state 1 downloading, 2 paused; sizes in bytes.
 */
public class DownloadGameStatus {
    private String gameId;
    private int state;
    private int downloadSize;
    private int totalSize;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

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

    /**
     * The part done, from 0 to 1; 0 while the total size is not known.
     */
    public float getProgress() {
        return totalSize <= 0 ? 0f : (float) downloadSize / totalSize;
    }
}
