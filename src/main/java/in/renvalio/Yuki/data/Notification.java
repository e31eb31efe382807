package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A notification to the user from the server.
 */
public class Notification implements Serializable {
    private String _id;

    public String get_id() {
        return _id;
    }
}
