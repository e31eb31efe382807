package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An upload token for a Qiniu bucket.
 */
public class QiniuToken implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
