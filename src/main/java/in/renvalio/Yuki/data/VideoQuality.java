package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A video quality level: its type code and the wording shown for it. Equality uses the type only.
 */
public class VideoQuality implements Serializable {
    private int type;
    private String description;

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoQuality && ((VideoQuality) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
