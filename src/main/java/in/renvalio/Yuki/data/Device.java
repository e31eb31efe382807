package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * This installation as the server knows it; kept in the local store under "Device".
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _id;

    public String get_id() {
        return _id;
    }
}
