/*
 * Shows one episode comment: its author and time, its text, an optional stamp image, reply, vote
 * and repost counts with click handlers from the caller, and optionally the related episode or
 * video. Every constructor inflates the same layout into this LinearLayout and binds the child
 * views, so setUp can be called right after construction. setUp stores the vote listener, and
 * refreshVote later reuses it to redraw only the vote count.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;
import in.renvalio.Yuki.view.timeline.RelatedEpView;
import in.renvalio.Yuki.view.timeline.RelatedVideoView;

public class EpCommentDetailView extends LinearLayout {
    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.contentView) HyperlinkTextView contentView;
    @Bind(R.id.relatedEpView) RelatedEpView relatedEpView;
    @Bind(R.id.relatedVideoView) RelatedVideoView relatedVideoView;
    @Bind(R.id.actionView) ContentActionBar contentActionBar;
    @Bind(R.id.stampImageView) ImageView stampImageView;
	
    private View.OnClickListener onVoteClick;

    public EpCommentDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public EpCommentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpCommentDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this view; binding
     * must follow, because the ids exist only after the inflate. attrs is not read.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_comment_detail, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(EpComment epComment, OnClickListener onVoteClick, OnClickListener onReplyClick, OnClickListener onRepostClick, boolean showFollowButton, boolean showEpModule) {
        // A missing comment or author hides the whole view and returns early, so the vote listener
        // from an earlier call stays in place.
        if (epComment == null || epComment.getUser() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        User user = epComment.getUser();
        userView.setUp(user, epComment.getInsertedTime());

        contentView.setText(epComment.getContent());
        contentView.setSupportLongPressed(true);

        // The stamp image shows only when both the stamp and its image URL are present; otherwise
        // it is hidden, so an image from an earlier setUp call is not left showing.
        if (epComment.getStamp() != null && epComment.getStamp().getImageUrl() != null) {
            stampImageView.setVisibility(VISIBLE);
            ImageDisplayHelper.displayImage(epComment.getStamp().getImageUrl(), stampImageView);
        } else {
            stampImageView.setVisibility(GONE);
        }

        contentActionBar.setComment(epComment.getReplyCount(), onReplyClick)
                .setVote(epComment.getVoteCount(), epComment.isVoted(), onVoteClick)
                .setRepost(epComment.getRepostCount(), onRepostClick);

        // Both related views are hidden first, then at most one is shown: an anime episode uses
        // relatedEpView and any other episode uses relatedVideoView. With showEpModule false or no
        // episode, both stay hidden.
        relatedEpView.setVisibility(GONE);
        relatedVideoView.setVisibility(GONE);
        if (epComment.getEp() != null && showEpModule) {
            if (epComment.getEp().isAnimeEp()) {
                relatedEpView.setVisibility(VISIBLE);
                relatedEpView.setUp(epComment.getEp());
            } else {
                relatedVideoView.setVisibility(VISIBLE);
                relatedVideoView.setUp((epComment.getEp()));
            }
        }

        // When false, nothing is called on userView, so this method never hides the follow button
        // itself.
        if (showFollowButton) {
            userView.showFollowButton();
        }
        this.onVoteClick = onVoteClick;
    }

    /**
     * Reuses the listener saved by the last setUp that got past the early return; before that it
     * is null. Only the vote part of the action bar is updated.
     */
    public void refreshVote(EpComment epComment) {
        contentActionBar.setVote(epComment.getVoteCount(), epComment.isVoted(), onVoteClick);
    }

    public void hideActionBar() {
        contentActionBar.setVisibility(GONE);
    }

}
