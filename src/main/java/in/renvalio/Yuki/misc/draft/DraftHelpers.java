/*
 * Chooses the draft helper that stores a given data class, so callers get a typed DraftHelper
 * without naming the concrete subclass.
 */
package in.renvalio.Yuki.misc.draft;

import android.content.Context;

import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;

import java.io.Serializable;

public class DraftHelpers {

    /**
     * Only TimelinePost, Topic and EpComment are matched; any other class throws
     * IllegalArgumentException. The raw helper is returned through an unchecked conversion, which
     * is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public static <T
            extends Serializable> DraftHelper<T> newInstance(Context context, Class<T> clazz) {

        AbstractSharedPreferenceDraftHelper helper;

        if (TimelinePost.class.equals(clazz)) {
            helper = new TimelinePostDraftHelper(context);
        } else if (Topic.class.equals(clazz)) {
            helper = new TopicDraftHelper(context);
        } else if (EpComment.class.equals(clazz)) {
            helper = new EpCommentDraftHelper(context);
        } else {
            throw new IllegalArgumentException("no DraftHelper found for " + clazz.getName());
        }

        return helper;
    }

}
