/*
 * Shows a single user-generated post in full: author header, linked text, action bar and images in
 * single mode. setUp takes the post and the three action-bar click handlers from the caller. It
 * keeps the vote handler so that refreshVote can redraw the vote button after the caller changes
 * the counts.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.UGC;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TimeUtils;

public class UGCDetailView extends LinearLayout {

    @Bind(R.id.userView)
    UserView userView;

    @Bind(R.id.contentView)
    HyperlinkTextView contentView;

    @Bind(R.id.actionView)
    ContentActionBar contentActionBar;

    @Bind(R.id.imageGridView)
    ImageGridView imageGridView;

    /**
     * Assigned only at the end of setUp. It stays null, or keeps an older handler, when setUp
     * returns early.
     */
    private View.OnClickListener onVoteClick;

    private UGC ugc;

    public UGCDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public UGCDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UGCDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_timeline_post, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(UGC ugc, View.OnClickListener onVoteClick, View.OnClickListener onCommentClick, View.OnClickListener onRepostClick, boolean showFollowButton) {
        this.ugc = ugc;
        // A post without an author hides the whole view. The early return leaves the bound views
        // holding whatever they showed before.
        if (ugc == null || ugc.getUser() == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        User user = ugc.getUser();

        // Without a group, the raw inserted time goes to userView. With a group, the time is
        // passed through TimeUtils.format and joined with " · " and the group name.
        if (ugc.getGroup() == null) {
            userView.setUp(user, ugc.getInsertedTime());
        } else {
            userView.setUp(user, TimeUtils.format(ugc.getInsertedTime()) + " · " + ugc.getGroup().getName());
        }

        contentView.setText(ugc.getContent(true, false), false);
        contentView.setSupportLongPressed(true);

        contentActionBar.setComment(ugc.getReplyCount(), onCommentClick)
                .setVote(ugc.getVoteCount(), ugc.getVoted(), onVoteClick)
                .setRepost(ugc.getRepostCount(), onRepostClick);

        imageGridView.setSingleMode(true);
        imageGridView.setUp(ugc);

        // When false, the follow button is neither shown nor hidden here, so it keeps its previous
        // state.
        if (showFollowButton) {
            userView.showFollowButton();
        }

        this.onVoteClick = onVoteClick;
    }

    /**
     * Uses the counts of the passed ugc, not the stored field, together with the handler saved by
     * the last complete setUp.
     */
    public void refreshVote(UGC ugc) {
        contentActionBar.setVote(ugc.getVoteCount(), ugc.getVoted(), this.onVoteClick);
    }

    public void hideActionBar() {
        contentActionBar.setVisibility(View.GONE);
    }
}
