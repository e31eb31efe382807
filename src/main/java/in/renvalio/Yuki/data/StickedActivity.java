package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Marks an activity as pinned in a scene (the id of a subject it is sticked to).
 */
public class StickedActivity implements Serializable {
    private String _id;
    private String scene;

    public String get_id() {
        return _id;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean inScene(String sceneId) {
        return scene != null && scene.equals(sceneId);
    }
}
