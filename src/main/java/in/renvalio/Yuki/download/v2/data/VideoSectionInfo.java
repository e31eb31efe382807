/*
 * Holds the mutable download state of one video section on top of the fields VideoSection already
 * carries. Its setters change every field except userAgent, and toString puts the main values on
 * one line for logging. Any progress, speed or retry figures are worked out elsewhere; this class
 * only stores them and computes nothing from them.
 */
package in.renvalio.Yuki.download.v2.data;

import in.renvalio.Yuki.data.VideoSection;

/**
 * Download state of one video section: where its file goes, the URL being fetched, sizes in
 * bytes, status (the DownloadConstants values), retries and the last failure.
 */
public class VideoSectionInfo extends VideoSection {

    /**
     * Fixed at 1 so Java serialization keeps reading saved download records while added fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Separate from the section number that toString reads through getNumber.
     */
    private String id;
    private String url;
    /**
     * Only a getter exists here, so this value is set when the object is filled in, never through
     * this class.
     */
    private String userAgent;
    private String path;
    private String filename;
    private String animeId;
    /**
     * Boxed, so null can mean no episode number, which differs from episode 0.
     */
    private Integer epNumber;
    /**
     * Kept next to errorCode and failCause, which hold the detail of the last failure.
     */
    private int status;
    private boolean interrupt;
    private boolean needCall;
    private int retryCount;
    private int errorCode;
    private String failCause;
    /**
     * Both sizes are in bytes and start at 0 in a new object.
     */
    private long totalSize;
    private long downloadSize;
    /**
     * Stored as a pair with previousTime; nothing in this class relates them to downloadSize or
     * totalTime.
     */
    private long previousFileSize;
    private long previousTime;
    private long totalTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public boolean isNeedCall() {
        return needCall;
    }

    public void setNeedCall(boolean needCall) {
        this.needCall = needCall;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getFailCause() {
        return failCause;
    }

    public void setFailCause(String failCause) {
        this.failCause = failCause;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getPreviousFileSize() {
        return previousFileSize;
    }

    public void setPreviousFileSize(long previousFileSize) {
        this.previousFileSize = previousFileSize;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        // For example, number 3, id a1, status 2, 512 of 1024 bytes and url u give "section 3 [a1]
        // status 2, 512/1024 bytes, url u"; a null id or url prints as null.
        return "section " + getNumber() + " [" + id + "] status " + status + ", " + downloadSize + "/"
                + totalSize + " bytes, url " + url;
    }
}
