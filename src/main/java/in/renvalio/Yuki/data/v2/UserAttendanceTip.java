package in.renvalio.Yuki.data.v2;

import java.io.Serializable;

/**
 * The answer to a check-in: the message to show and the coins it earned.
 */
public class UserAttendanceTip implements Serializable {
    private String message;
    private int coinCount;

    public String getMessage() {
        return message;
    }

    public int getCoinCount() {
        return coinCount;
    }
}
