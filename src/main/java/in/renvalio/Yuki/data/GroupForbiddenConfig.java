/*
 * Holds a single flag that defaults to false, read through isGroupForbidden and written through
 * setIsGroupForbidden.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

// 社群发言禁用的配置
public class GroupForbiddenConfig implements Serializable{
    private boolean isGroupForbidden;//是否禁用

    public boolean isGroupForbidden() {
        return isGroupForbidden;
    }

    public void setIsGroupForbidden(boolean isGroupForbidden) {
        this.isGroupForbidden = isGroupForbidden;
    }
}
