/*
 * Draft helper for TimelinePost that keeps its draft in the preferences file
 * TIMELINE_CONTENT_DRAFT and reads it back through the base class's JSON conversion.
 */
package in.renvalio.Yuki.misc.draft;

import android.content.Context;

import in.renvalio.Yuki.data.TimelinePost;

public class TimelinePostDraftHelper extends AbstractSharedPreferenceDraftHelper<TimelinePost> {


    public TimelinePostDraftHelper(Context context) {
        super(context);
    }

    @Override
    protected String getName() {
        return "TIMELINE_CONTENT_DRAFT";
    }

    @Override
    public TimelinePost read() {
        return read(TimelinePost.class);
    }

}
