/*
 * Turns a list of episode comments into rows. Each comment that is non-null and valid for the
 * current user is drawn in an EpCommentSimpleView, which is reused when possible, and gets its
 * position, the total count, the hot-comment count and the episode. Any other item becomes an
 * empty plain View. Both values from the setters are read on every getView call.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ep.EpCommentSimpleView;

public class EpCommentListAdapter extends SingleTypeAdapter<EpComment> {
    /**
     * Stays at -1 until setHotCommentsCount is called, and is passed unchanged to each row's
     * setUp.
     */
    private int hotCommentsCount = -1;
    private Ep ep;

    public void setHotCommentsCount(int hotCommentsCount) {
        this.hotCommentsCount = hotCommentsCount;
    }

    public void setEp(Ep ep) {
        this.ep = ep;
    }

    public EpCommentListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        EpComment epComment = getItem(position);
        if (epComment != null && epComment.validForDisplay(User.current())) {
            // A recycled row can be the plain empty View made for a hidden comment, so the
            // instanceof check keeps the cast below from failing on it.
            if (convertView == null || !(convertView instanceof EpCommentSimpleView)) {
                convertView = new EpCommentSimpleView(getActivity());
            }
            EpCommentSimpleView commentView = (EpCommentSimpleView) convertView;
            commentView.setUp(epComment, position, getCount(), hotCommentsCount, ep);
            view = convertView;
        } else {
            // A new empty View is made every time; it is never reused for hidden comments.
            view = new View(getActivity());
        }
        return view;
    }
}
