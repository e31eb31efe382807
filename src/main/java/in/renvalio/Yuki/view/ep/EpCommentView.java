/*
 * Shows a full episode comment: the author with the insert time, the content in a hyperlink-aware
 * text view, and an action bar with vote and reply counts. The caller passes the vote and reply
 * click handlers to setUp. The comment and vote handler are kept in fields so refreshVote can
 * redraw just the vote part after the caller changes the comment's vote state.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class EpCommentView extends LinearLayout {

    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.contentView) HyperlinkTextView contentView;
    @Bind(R.id.actionView) ContentActionBar actionView;

    private EpComment comment;
    private View.OnClickListener onVoteClick;

    public EpCommentView(Context context) {
        super(context);
        init(context, null);
    }

    public EpCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpCommentView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_comment, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The row is hidden when there is no comment or the comment has no user; otherwise it is shown
     * and filled.
     */
    public void setUp(EpComment comment, View.OnClickListener onVoteClick, View.OnClickListener onCommentClick) {
        this.comment = comment;
        this.onVoteClick = onVoteClick;

        if (comment == null || comment.getUser() == null) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }

        User user = comment.getUser();
        userView.setUp(user, comment.getInsertedTime());
        contentView.setText(comment.getContent(true), true);
        // setVote returns the bar itself, which lets setComment be chained on the same expression.
        actionView
                .setVote(comment.getVoteCount(), comment.isVoted(), onVoteClick)
                .setComment(comment.getReplyCount(), onCommentClick);
    }

    /**
     * Needs a prior setUp with a non-null comment, and reuses the vote handler stored there.
     */
    public void refreshVote() {
        actionView.setVote(comment.getVoteCount(), comment.isVoted(), onVoteClick);
    }
}
