/*
 * Describes one game gift: its id, the promoted game it belongs to, an intro and title, the number
 * of codes left, and the user gift records. It is a serializable value with plain getters and
 * setters and no derived state.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class GameGift implements Serializable {

    private String _id;
    private GamePromotion gamePromotion;
    private String intro;
    /**
     * Stored as given; nothing here checks it against the length of the user gift records.
     */
    private int leftCodeCount;
    private String title;
    private UserGameGift[] userGameGifts;

    public UserGameGift[] getUserGameGifts() {
        return userGameGifts;
    }

    public void setUserGameGifts(UserGameGift[] userGameGifts) {
        this.userGameGifts = userGameGifts;
    }


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public GamePromotion getGamePromotion() {
        return gamePromotion;
    }

    public void setGamePromotion(GamePromotion gamePromotion) {
        this.gamePromotion = gamePromotion;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getLeftCodeCount() {
        return leftCodeCount;
    }

    public void setLeftCodeCount(int leftCodeCount) {
        this.leftCodeCount = leftCodeCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
