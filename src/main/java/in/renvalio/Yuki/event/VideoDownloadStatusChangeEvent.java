/*
 * Describes a status change of one VideoDownloadTask as an old and a new int status, both given at
 * construction. A DownloadLogger can be attached afterwards, and every field can be replaced later
 * through its setter.
 */
package in.renvalio.Yuki.event;

import in.renvalio.Yuki.download.DownloadLogger;
import in.renvalio.Yuki.download.v2.VideoDownloadTask;

public class VideoDownloadStatusChangeEvent {

    private VideoDownloadTask videoDownloadTask;
    /**
     * The constructor does not set this, so it stays null until setLogger is called; callers of
     * getLogger must allow for null.
     */
    private DownloadLogger logger;
    /**
     * Both statuses are stored exactly as given, with no range check and no comparison between old
     * and new.
     */
    private int oldStatus;
    private int newStatus;

    public VideoDownloadStatusChangeEvent(VideoDownloadTask videoDownloadTask, int oldStatus, int newStatus) {
        this.videoDownloadTask = videoDownloadTask;
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }

    public VideoDownloadTask getVideoDownloadTask() {
        return videoDownloadTask;
    }

    public void setLogger(DownloadLogger logger) {
        this.logger = logger;
    }

    public DownloadLogger getLogger() {
        return logger;
    }

    public void setVideoDownloadTask(VideoDownloadTask videoDownloadTask) {
        this.videoDownloadTask = videoDownloadTask;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int oldStatus) {
        this.oldStatus = oldStatus;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }
}
