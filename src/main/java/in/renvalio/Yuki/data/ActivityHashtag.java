package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A hashtag that timeline posts can carry; the list shows it as "#name#".
 */
public class ActivityHashtag implements Serializable {
    private String _id;
    private String name;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
