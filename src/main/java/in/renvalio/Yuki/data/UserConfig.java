package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A user's own settings kept by the server.
 */
public class UserConfig implements Serializable {
    private String _id;
    private boolean categoryLocked;

    public String get_id() {
        return _id;
    }

    public boolean isCategoryLocked() {
        return categoryLocked;
    }
}
