/*
 * Holds one group category as server data gives it. No method in the class writes a field, so an
 * instance keeps whatever it was filled with and is read only through its getters.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A category of groups, with how many groups it holds.
 */
public class GroupCategory implements Serializable {
    private String _id;
    private String name;
    private String intro;
    private Image icon;
    /**
     * An int, so it reads 0 when never set.
     */
    private int groupCount;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public Image getIcon() {
        return icon;
    }

    public int getGroupCount() {
        return groupCount;
    }
}
