/*
 * Holds an array of Hotfix entries, null until set, returned by reference.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class HotFixConfig implements Serializable {
    private Hotfix[] hotfix_list;

    public Hotfix[] getHotfix_list() {
        return hotfix_list;
    }

    public void setHotfix_list(Hotfix[] hotfix_list) {
        this.hotfix_list = hotfix_list;
    }
}
