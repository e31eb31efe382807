/*
 * Records one vote tied to a user, with its own id and a user id. Validity depends only on the
 * user object.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Vote implements Serializable, Verifiable {

    private static final long serialVersionUID = 1L;

    private User user;
    private String _id;
    private String userId;

    @Override
    public boolean isValid() {
        // userId and _id are not checked, so a vote with a null user is invalid whatever its ids.
        return user != null && user.isValid();
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // Votes may be equal through _id or through user, so all votes share one hash.
        return 0;
    }

    // Equal when the ids match or the users match
    @Override
    public boolean equals(Object object) {
        // Two votes whose ids are both null count as equal regardless of user. The user branch
        // needs the other vote's user to be non-null and then uses User.equals.
        return object instanceof Vote &&
                ((((Vote) object).get_id() == null ? this.get_id() == null :
                        ((Vote) object).get_id().equals(this.get_id())) ||
                        (((Vote) object).getUser() != null &&
                                ((Vote) object).getUser().equals(this.getUser())));
    }

}
