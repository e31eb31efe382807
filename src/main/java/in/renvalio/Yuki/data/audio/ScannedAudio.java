package in.renvalio.Yuki.data.audio;

import java.io.Serializable;

/**
 * An audio file found on the device: its display name and file path.
 */
public class ScannedAudio implements Serializable {
    private String name;
    private String path;

    public ScannedAudio(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
