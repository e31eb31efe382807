package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommended user with the reason for the recommendation as intro.
 */
public class ExpertUser implements Serializable {
    private User user;
    private String intro;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getIntro() {
        return intro;
    }
}
