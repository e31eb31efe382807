package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A pass-through push payload: type 0 carries an AndroidPushNotification as its object.
 */
public class AndroidPushMessage implements Serializable {
    private int type;
    private Object object;

    public int getType() {
        return type;
    }

    /**
     * The payload as Gson read it (a map for a JSON object); convert it with JSONUtil.toObject.
     */
    public Object getObject() {
        return object;
    }
}
