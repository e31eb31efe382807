package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One axis of a user's interest chart: its name and its share, from 0 to 1.
 */
public class Interest implements Serializable {
    private String name;
    private float value;

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }
}
