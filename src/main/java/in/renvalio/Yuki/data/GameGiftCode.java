package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A redeem code handed out from a game gift, with tips on how to use it.
 */
public class GameGiftCode implements Serializable {
    private String code;
    private String tips;

    public String getCode() {
        return code;
    }

    public String getTips() {
        return tips;
    }
}
