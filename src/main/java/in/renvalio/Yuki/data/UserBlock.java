package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A user that the current user has blocked.
 */
public class UserBlock implements Serializable {
    private String _id;

    public String get_id() {
        return _id;
    }
}
