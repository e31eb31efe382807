package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A patch offered for one app version: where to fetch it, its id, and whether it is switched on.
 */
public class Hotfix implements Serializable {
    private String version;
    private boolean enable;
    private String url;
    private String patchId;

    public String getVersion() {
        return version;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getUrl() {
        return url;
    }

    public String getPatchId() {
        return patchId;
    }
}
