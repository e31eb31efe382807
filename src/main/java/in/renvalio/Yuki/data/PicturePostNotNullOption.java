/*
 * Holds one boolean, content, false by default and read through getContent rather than an
 * is-prefixed getter.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class PicturePostNotNullOption implements Serializable {
    private boolean content;
    public boolean getContent() {
        return content;
    }

    public void setContent(boolean content) {
        this.content = content;
    }
}
