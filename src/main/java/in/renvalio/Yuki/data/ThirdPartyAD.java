package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A third-party ad network's slot for one placement: the slot id and the share of views (0 to 1)
 * it gets.
 */
public class ThirdPartyAD implements Serializable {
    private String id;
    private float percent;

    public String getId() {
        return id;
    }

    public float getPercent() {
        return percent;
    }
}
