/*
 * Records why something failed for one video: a section number, the video id and an error code.
 * The constructor sets all three together, and setters can change them afterwards.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Reason implements Serializable{
    private int section;
    private String videoId;
    private int errorCode;

    /**
     * No checks are made, so a null videoId or any error code is kept as given.
     */
    public Reason(int section, String videoId, int errorCode){
        this.section = section;
        this.videoId = videoId;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
