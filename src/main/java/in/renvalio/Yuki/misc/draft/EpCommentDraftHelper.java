/*
 * Draft helper for EpComment that keeps its draft in the preferences file EPCOMMENT_CONTENT_DRAFT
 * and reads it back through the base class's JSON conversion.
 */
package in.renvalio.Yuki.misc.draft;

import android.content.Context;

import in.renvalio.Yuki.data.EpComment;

public class EpCommentDraftHelper extends AbstractSharedPreferenceDraftHelper<EpComment> {

    public EpCommentDraftHelper(Context context) {
        super(context);
    }

    @Override
    protected String getName() {
        return "EPCOMMENT_CONTENT_DRAFT";
    }

    @Override
    public EpComment read() {
        return read(EpComment.class);
    }
}
