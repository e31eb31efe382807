package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A game gift code a user has claimed; GameGift holds these for the current user.
 */
public class UserGameGift implements Serializable {
    private String _id;

    public String get_id() {
        return _id;
    }
}
