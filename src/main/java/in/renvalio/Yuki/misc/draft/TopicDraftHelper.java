/*
 * Draft helper for Topic that keeps its draft in the preferences file TOPIC_CONTENT_DRAFT and
 * reads it back through the base class's JSON conversion.
 */
package in.renvalio.Yuki.misc.draft;

import android.content.Context;

import in.renvalio.Yuki.data.Topic;

public class TopicDraftHelper extends AbstractSharedPreferenceDraftHelper<Topic> {

    public TopicDraftHelper(Context context) {
        super(context);
    }

    @Override
    protected String getName() {
        return "TOPIC_CONTENT_DRAFT";
    }

    @Override
    public Topic read() {
        return read(Topic.class);
    }
}
