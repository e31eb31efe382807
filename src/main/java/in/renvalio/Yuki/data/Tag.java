/*
 * Holds only a tag's id; no other data about a tag is kept here.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A picture tag.
 */
public class Tag implements Serializable {
    private String _id;

    public String get_id() {
        return _id;
    }
}
