package in.renvalio.Yuki.data.search;

import in.renvalio.Yuki.data.User;

import java.io.Serializable;

/**
 * One page of users found by a search or list call, with the total number of matches.
 */
public class UsersTip implements Serializable {
    private User[] users;
    private int total;

    public User[] getUsers() {
        return users;
    }

    public int getTotal() {
        return total;
    }
}
