package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;

/**
 * Posted when an audio is deleted, so lists can drop it.
 */
public class AudioRemovedEvent {
    private Audio audio;

    public AudioRemovedEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
