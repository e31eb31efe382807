package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Links a tag to the picture that carries it.
 */
public class TagRelation implements Serializable {
    private String _id;

    public String get_id() {
        return _id;
    }
}
