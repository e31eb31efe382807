package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One recommended app: its name and the page that describes it.
 */
public class PromptedAppItem implements Serializable {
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
