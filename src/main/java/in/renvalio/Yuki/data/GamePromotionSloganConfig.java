/*
 * Serializable wrapper around one game promotion slogan. It is read and written through a single
 * getter and a single setter, with no other logic.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class GamePromotionSloganConfig implements Serializable {

    private GamePromotionSlogan game_promotion_slogan;

    public GamePromotionSlogan getGamePromotionSlogan() {
        return game_promotion_slogan;
    }

    public void setGame_promotion_slogan(GamePromotionSlogan game_promotion_slogan) {
        this.game_promotion_slogan = game_promotion_slogan;
    }
}
