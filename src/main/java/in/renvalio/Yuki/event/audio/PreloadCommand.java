/*
 * Wraps one Audio, and getUrl looks up the URL through its file on each call, so a null audio or
 * file throws there.
 */
package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;

public class PreloadCommand {

    private Audio audio;

    public PreloadCommand(Audio audio) {
        this.audio = audio;
    }

    public String getUrl() {
        return audio.getFile().getUrl();
    }

    public Audio getAudio() {
        return audio;
    }


}
