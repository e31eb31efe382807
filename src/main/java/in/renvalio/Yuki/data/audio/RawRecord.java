/*
 * Holds an audio post being composed on the device: title, intro, cover URL, recorded file URL and
 * duration, three share toggles and an attached progress event. The record is identified by a
 * string id, which starts as a random UUID. Equality and hashing use that id alone, so copyTo,
 * which copies the id along with every other field, makes the target equal to this record. toAudio
 * turns the stored values into an Audio with a File and a cover Image, attributed to the current
 * user from the DataReader singleton.
 */
package in.renvalio.Yuki.data.audio;

import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.File;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.event.ProgressEvent;

import java.io.Serializable;
import java.util.UUID;

public class RawRecord implements Serializable {
    /**
     * Each new record gets a fresh random UUID, so two separately created records are unequal
     * until set_id or copyTo gives them the same id; set_id also accepts null.
     */
    private String _id = UUID.randomUUID().toString();

    private String title;
    private String intro;

    private String coverUrl;

    private boolean shareTimelineSelected;
    private boolean shareQzoneSelected;
    private boolean shareWeiboSelected;

    private long duration;
    private String fileUrl;

    private ProgressEvent progressEvent;

    /**
     * The argument order is timeline, weibo, qzone, which differs from the field order, so callers
     * must pass the flags in this order.
     */
    public void setShareOptions(boolean timeline, boolean weibo, boolean qzone) {
        this.shareTimelineSelected = timeline;
        this.shareWeiboSelected = weibo;
        this.shareQzoneSelected = qzone;
    }

    public boolean isShareTimelineSelected() {
        return shareTimelineSelected;
    }

    public boolean isShareQzoneSelected() {
        return shareQzoneSelected;
    }

    public boolean isShareWeiboSelected() {
        return shareWeiboSelected;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = o == this;
        if (!equals && o instanceof RawRecord) {
            RawRecord other = (RawRecord) o;
            // Two records whose ids are both null count as equal; a null id is never equal to a
            // non-null one.
            if (_id == null) {
                equals = other._id == null;
            } else {
                equals = _id.equals(other._id);
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // This matches equals: equal records share an id and therefore a hash, and a null id
        // hashes to 0.
        return _id != null ? _id.hashCode() : 0;
    }

    public void setProgressEvent(ProgressEvent progressEvent) {
        this.progressEvent = progressEvent;
    }

    public ProgressEvent getProgressEvent() {
        return progressEvent;
    }

    public Audio toAudio() {
        File file = new File();
        // The narrowing cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE
        // wraps to a negative or wrong int.
        file.setDuration((int) duration);
        file.setUrl(fileUrl);

        Image cover = new Image();
        cover.setUrl(coverUrl);

        Audio audio = new Audio();
        audio.setUser(DataReader.getInstance().getCurrentUser());
        audio.setContent(getIntro());
        audio.setTitle(getTitle());
        audio.setFile(file);
        audio.setCover(cover);
        // Inserted time is in whole seconds: 1,500,000,000,123 ms becomes 1,500,000,000 after
        // integer division.
        audio.setInsertedTime(System.currentTimeMillis() / 1000);

        return audio;
    }

    public void copyTo(RawRecord rawRecord) {
        // The fields are assigned directly, so the target ends up holding the same ProgressEvent
        // object as this record, not a copy of it.
        rawRecord._id = _id;
        rawRecord.title = title;
        rawRecord.intro = intro;
        rawRecord.coverUrl = coverUrl;
        rawRecord.shareTimelineSelected = shareTimelineSelected;
        rawRecord.shareQzoneSelected = shareQzoneSelected;
        rawRecord.shareWeiboSelected = shareWeiboSelected;
        rawRecord.duration = duration;
        rawRecord.fileUrl = fileUrl;
        rawRecord.progressEvent = progressEvent;
    }

    public String getSyncTo() {
        // Only the timeline toggle is used here; the qzone and weibo choices are ignored, and null
        // is returned when timeline is off.
        return shareTimelineSelected ? "timeline" : null;
    }
}
