package in.renvalio.Yuki.event;

import java.io.Serializable;

/**
 * Upload progress. Status 1 is in progress, 2 done (the object is then the uploaded URL) and
 * 3 failed; type 1 is an image, 2 audio and 3 video.
 */
public class ProgressEvent implements Serializable {
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    private int status;
    private int type;
    private long current;
    private long total;
    private Object object;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * The part done, from 0 to 1; 0 while the total is unknown.
     */
    public float getPercent() {
        return total > 0 ? (float) current / total : 0;
    }

    public boolean isSuccessed() {
        return status == STATUS_SUCCESS;
    }

    public boolean isImageType() {
        return type == TYPE_IMAGE;
    }

    public boolean isAudioType() {
        return type == TYPE_AUDIO;
    }
}
