/*
 * Holds a single flag that defaults to false, read through isPicForbidden and written through
 * setIsPicForbidden.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

// 发表图片功能禁用的配置
public class PicForbiddenConfig implements Serializable{

    private boolean isPicForbidden;

    public boolean isPicForbidden() {
        return isPicForbidden;
    }

    public void setIsPicForbidden(boolean isPicForbidden) {
        this.isPicForbidden = isPicForbidden;
    }
}
