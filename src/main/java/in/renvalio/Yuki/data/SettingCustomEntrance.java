package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An extra entry at the foot of the settings page: its name and the URL it opens.
 */
public class SettingCustomEntrance implements Serializable {
    private String _id;
    private String name;
    private String url;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
