/*
 * Wraps one episode with its own _id and intro text, which are stored apart from the episode's
 * fields. It has no logic beyond plain accessors.
 */
package in.renvalio.Yuki.data;

public class EpItem {
    private String _id;
    private String intro;
    private Ep item;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Ep getItem() {
        return item;
    }

    public void setItem(Ep item) {
        this.item = item;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
