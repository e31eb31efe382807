/*
 * Serializable container grouping four ADSetting entries, one each for anime, ep, video and
 * splash; every field starts null and changes only through its setter, with no validation or
 * defaults.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADSettings implements Serializable {
    private ADSetting anime;
    private ADSetting ep;
    private ADSetting video;
    private ADSetting splash;

    public ADSetting getAnime() {
        return anime;
    }

    public void setAnime(ADSetting anime) {
        this.anime = anime;
    }

    public ADSetting getEp() {
        return ep;
    }

    public void setEp(ADSetting ep) {
        this.ep = ep;
    }

    public ADSetting getVideo() {
        return video;
    }

    public void setVideo(ADSetting video) {
        this.video = video;
    }

    public ADSetting getSplash() {
        return splash;
    }

    public void setSplash(ADSetting splash) {
        this.splash = splash;
    }
}
