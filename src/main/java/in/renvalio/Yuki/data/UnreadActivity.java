package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * How many timeline activities the current user has not seen yet.
 */
public class UnreadActivity implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
