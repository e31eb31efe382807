/*
 * Serializable wrapper for a single ADSettings, kept in the field ad_setting behind a plain getter
 * and setter.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADSettingConfig implements Serializable {
    private ADSettings ad_setting;

    public ADSettings getAd_setting() {
        return ad_setting;
    }

    public void setAd_setting(ADSettings ad_setting) {
        this.ad_setting = ad_setting;
    }

}
