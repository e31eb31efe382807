package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A kind of push notification the user can switch on or off; value is the switch.
 */
public class PushCategory implements Serializable {
    private String _id;
    private String text;
    private boolean value;

    public String get_id() {
        return _id;
    }

    public String getText() {
        return text;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
