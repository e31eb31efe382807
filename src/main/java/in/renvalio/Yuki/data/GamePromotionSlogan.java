package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The game center entry's icon and slogan.
 */
public class GamePromotionSlogan implements Serializable {
    private String icon;
    private String title;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
