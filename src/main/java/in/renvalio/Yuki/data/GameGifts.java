/*
 * Pairs an array of game gifts with a total count. The total is stored separately and is not
 * derived from the array length.
 */
package in.renvalio.Yuki.data;

public class GameGifts {
    private GameGift[] gifts;
    private int total;

    public GameGift[] getGifts() {
        return gifts;
    }

    public void setGifts(GameGift[] gifts) {
        this.gifts = gifts;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
