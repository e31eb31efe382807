/*
 * Contract for keeping a single saved draft of one serializable type: save it, read it back,
 * delete it.
 */
package in.renvalio.Yuki.misc.draft;

import java.io.Serializable;

public interface DraftHelper<T extends Serializable> {

    void save(T draft);

    T read();

    void delete();


}
