/*
 * Bundles an Audio with a RawRecord and stamps the audio with the current user while the event is
 * being constructed.
 */
package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.audio.RawRecord;

public class AudioPostEvent {

    private Audio audio;
    private RawRecord rawRecord;

    public AudioPostEvent(Audio audio, RawRecord record) {
        this.audio = audio;
        // Overwrites any user already on the passed Audio with DataReader's current user, and a
        // null audio throws NullPointerException here.
        this.audio.setUser(DataReader.getInstance().getCurrentUser());
        this.rawRecord = record;
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * An audio set here skips the user stamping that the constructor does.
     */
    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public RawRecord getRawRecord() {
        return rawRecord;
    }

    public void setRawRecord(RawRecord rawRecord) {
        this.rawRecord = rawRecord;
    }
}
