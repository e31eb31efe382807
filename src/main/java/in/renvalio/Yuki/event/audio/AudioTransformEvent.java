package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;

/**
 * Posted when an audio has been moved over to an ep.
 */
public class AudioTransformEvent {
    private Audio audio;

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
}
